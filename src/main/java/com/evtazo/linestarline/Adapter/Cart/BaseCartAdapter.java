/*
 * Shared RecyclerView adapter for bid carts. Subclasses supply only the four texts of a row and
 * the three keys a delete needs. The base class inflates row_cart_layout, binds the texts and
 * wires the delete button. On a tap, the keys are worked out for the bound item and sent with uid
 * to MarketCartListener, which decides what deleting does.
 */
package com.evtazo.linestarline.Adapter.Cart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtazo.linestarline.R;
import com.evtazo.linestarline.SpecialClesses.MarketCartListener;
import com.google.android.material.button.MaterialButton;

import java.util.List;

/**
 * One bid a row: its date, type, number(s) and points. The delete control hands the row to the
 * listener as MarketCartResponse(row id, market id, uid, game key).
 */
public abstract class BaseCartAdapter<T> extends RecyclerView.Adapter<BaseCartAdapter.CartHolder> {

    Context context;
    List<T> cartList;
    /**
     * Passed unchanged as the third argument of every delete callback.
     */
    String uid;
    /**
     * Receives every delete tap. The adapter never removes the row from cartList itself.
     */
    MarketCartListener marketCartListener;

    public BaseCartAdapter(Context context, List<T> cartList, String uid, MarketCartListener marketCartListener) {
        this.context = context;
        this.cartList = cartList;
        this.uid = uid;
        this.marketCartListener = marketCartListener;
    }

    /**
     * Must return at least four entries: date, type, number and points, shown in that order.
     */
    protected abstract String[] rowTexts(T item);

    /** The row id, the market id and the game key that the delete control sends. */
    protected abstract String[] deleteKeys(T item);

    @Override
    public CartHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every cart uses the same row layout, whatever its model.
        View view = LayoutInflater.from(context).inflate(R.layout.row_cart_layout, parent, false);
        return new CartHolder(view);
    }

    @Override
    public void onBindViewHolder(CartHolder holder, int position) {
        T item = cartList.get(position);
        String[] texts = rowTexts(item);
        holder.cart_date.setText(texts[0]);
        holder.cart_type.setText(texts[1]);
        holder.cart_number.setText(texts[2]);
        holder.cart_point.setText(texts[3]);
        // The click handler captures item rather than position, so the keys belong to the row
        // bound here.
        holder.cart_delete.setOnClickListener(v -> {
            String[] keys = deleteKeys(item);
            // The argument order is row id, market id, uid, game key. deleteKeys supplies entries
            // 0, 1 and 2 around the uid.
            marketCartListener.MarketCartResponse(keys[0], keys[1], uid, keys[2]);
        });
    }

    @Override
    public int getItemCount() {
        return cartList.size();
    }

    /**
     * Looks up the five views once per holder, so binding does not repeat findViewById.
     */
    public static class CartHolder extends RecyclerView.ViewHolder {
        TextView cart_date, cart_type, cart_number, cart_point;
        MaterialButton cart_delete;

        public CartHolder(View itemView) {
            super(itemView);
            cart_date = itemView.findViewById(R.id.cart_date);
            cart_type = itemView.findViewById(R.id.cart_type);
            cart_number = itemView.findViewById(R.id.cart_number);
            cart_point = itemView.findViewById(R.id.cart_point);
            cart_delete = itemView.findViewById(R.id.cart_delete);
        }
    }
}
