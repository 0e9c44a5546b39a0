/*
 * Declares the Retrofit endpoints the screens call through the instance from
 * NetworkClient.getmInstance().getApi(). Each method returns a Call that callers enqueue. Every
 * method except getAllPannaNumbers is form-encoded and sends its parameters as named fields, and
 * most carry app_id. The main, Starline and Jackpot carts each have a matching set of calls: a
 * temporary play, a fetch of temporary rows, removal of one row by id and key, and bulk calls
 * keyed by uid and game.
 */
package com.evtazo.linestarline.Api;

import com.evtazo.linestarline.Model.History.BidHistoryResponse;
import com.evtazo.linestarline.Model.Cart.CartModelList;
import com.evtazo.linestarline.Model.DateResponse;
import com.evtazo.linestarline.Model.Jackpot.JackpotCartModelList;
import com.evtazo.linestarline.Model.Jackpot.JackpotTimeHistoryResponse;
import com.evtazo.linestarline.Model.Markets.MarketsResponse;
import com.evtazo.linestarline.Model.NumberResponse;
import com.evtazo.linestarline.Model.ResultResponse;
import com.evtazo.linestarline.Model.Starline.StarLineCartModelList;
import com.evtazo.linestarline.Model.Starline.StarLineMarketResponse;
import com.evtazo.linestarline.Model.History.TransactionResponse;
import com.evtazo.linestarline.Model.User;
import com.evtazo.linestarline.Model.familyNumberResponseModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The backend's methods, each a form-encoded POST to the path of its name under Variables.BaseUrl.
 */
public interface ApiInterface {

    /**
     * Sends uid, email and token as fields, and the reply maps to ResultResponse.
     */
    @FormUrlEncoded
    @POST("insertRegistrationToken")
    Call<ResultResponse> insertRegistrationToken(@Field("uid") String uid, @Field("email") String email, @Field("token") String token, @Field("app_id") String app_id);

    /**
     * The only endpoint whose uid is an int. Retrofit sends it as its decimal text.
     */
    @FormUrlEncoded
    @POST("getWalletAmount")
    Call<ResultResponse> getWalletAmount(@Field("uid") int uid, @Field("app_id") String app_id);

    @FormUrlEncoded
    @POST("getAdminInfo")
    Call<ResultResponse> getAdminInfo(@Field("app_id") String app_id);

    /**
     * SaveTransactions and SaveTransactionsOnline share the same fields, except that the online
     * variant adds time before app_id.
     */
    @FormUrlEncoded
    @POST("SaveTransactions")
    Call<ResultResponse> SaveTransactions(@Field("uid") String uid, @Field("points") String points, @Field("type") String type, @Field("drcr") String drcr, @Field("remark") String remark, @Field("mode") String mode, @Field("available") String available, @Field("app_id") String app_id);

    @FormUrlEncoded
    @POST("SaveTransactionsOnline")
    Call<ResultResponse> SaveTransactionsOnline(@Field("uid") String uid, @Field("points") String points, @Field("type") String type, @Field("drcr") String drcr, @Field("remark") String remark, @Field("mode") String mode, @Field("available") String available, @Field("time") String time, @Field("app_id") String app_id);

    /**
     * Takes only game_name and sends no app_id.
     */
    @FormUrlEncoded
    @POST("getGameRateByName")
    Call<ResultResponse> getGameRateByName(@Field("game_name") String game_name);

    @FormUrlEncoded
    @POST("getJackpotTimeHistory")
    Call<JackpotTimeHistoryResponse> getJackpotTimeHistory(@Field("app_id") String app_id);

    /**
     * Keyed by mrk_id alone.
     */
    @FormUrlEncoded
    @POST("getPlayDate")
    Call<DateResponse> getPlayDate(@Field("mrk_id") String mrk_id);

    @FormUrlEncoded
    @POST("getAllNumbers")
    Call<NumberResponse> getAllNumbers(@Field("list_name") String list_name);

    @POST("getAllPannaNumbers")
    Call<NumberResponse> getAllPannaNumbers();

    /**
     * Sends a number and a family as string fields.
     */
    @FormUrlEncoded
    @POST("getFamilyData")
    Call<familyNumberResponseModel> getFamilyData(@Field("number") String number, @Field("family") String family);

    /**
     * Seventeen fields, and every one of them is sent on each call. This includes the plain digit
     * as well as the open and close digits and pannas.
     */
    @FormUrlEncoded
    @POST("InsertPointTableData")
    Call<ResultResponse> InsertPointTableData(@Field("uid") String uid, @Field("cart_id") String cart_id, @Field("mrk_id") String mrk_id, @Field("code") String code, @Field("drcr") String drcr, @Field("digit") String digit, @Field("open_digit") String open_digit, @Field("close_digit") String close_digit, @Field("open_panna") String open_panna, @Field("close_panna") String close_panna, @Field("type") String type, @Field("game") String game, @Field("group") String group, @Field("points") String points, @Field("play_date") String play_date, @Field("time") String time, @Field("app_id") String app_id);

    /**
     * Fetches the temporary rows for one uid and game as a CartModelList.
     */
    @FormUrlEncoded
    @POST("getTmpPointTableData")
    Call<CartModelList> getTmpPointTableData(@Field("uid") String uid, @Field("game") String game, @Field("app_id") String app_id);

    /**
     * Bulk removal and the final update each have a panna variant with the same three fields.
     */
    @FormUrlEncoded
    @POST("removeAllTmpPlayData")
    Call<ResultResponse> removeAllTmpPlayData(@Field("uid") String uid, @Field("game") String game, @Field("app_id") String app_id);

    @FormUrlEncoded
    @POST("removeAllTmpPlayDataForPanna")
    Call<ResultResponse> removeAllTmpPlayDataForPanna(@Field("uid") String uid, @Field("game") String game, @Field("app_id") String app_id);

    @FormUrlEncoded
    @POST("updatePointtableFinal")
    Call<ResultResponse> updatePointtableFinal(@Field("uid") String uid, @Field("game") String game, @Field("app_id") String app_id);

    @FormUrlEncoded
    @POST("updatePointtableFinalForPanna")
    Call<ResultResponse> updatePointtableFinalForPanna(@Field("uid") String uid, @Field("game") String game, @Field("app_id") String app_id);

    /**
     * Removes one temporary row by id and key. The Starline and Jackpot carts have their own
     * removal endpoints with the same three fields.
     */
    @FormUrlEncoded
    @POST("removePlayTmpByID")
    Call<ResultResponse> removePlayTmpByID(@Field("id") String id, @Field("key") String key, @Field("app_id") String app_id);

    /**
     * The Starline cart calls mirror the main-market ones but return StarLineCartModelList.
     */
    @FormUrlEncoded
    @POST("getTmpStarlinePointtable")
    Call<StarLineCartModelList> getTmpStarlinePointtable(@Field("uid") String uid, @Field("game") String game, @Field("app_id") String app_id);

    @FormUrlEncoded
    @POST("removeStarLineAllTmpPlayData")
    Call<ResultResponse> removeStarLineAllTmpPlayData(@Field("uid") String uid, @Field("game") String game, @Field("app_id") String app_id);

    @FormUrlEncoded
    @POST("updateStarLineGamePlayFinal")
    Call<ResultResponse> updateStarLineGamePlayFinal(@Field("uid") String uid, @Field("game") String game, @Field("app_id") String app_id);

    /**
     * Starline play adds st_mrk_id and st_id, and sends date where the other plays send play_date.
     */
    @FormUrlEncoded
    @POST("playStarLineGameTmp")
    Call<ResultResponse> playStarLineGameTmp(@Field("uid") String uid, @Field("cart_id") String cart_id, @Field("st_mrk_id") String st_mrk_id, @Field("code") String code, @Field("st_id") String st_id, @Field("digit") String digit, @Field("game") String game, @Field("points") String points, @Field("date") String date, @Field("time") String time, @Field("app_id") String app_id);

    @FormUrlEncoded
    @POST("removeStarlinePlayTmpByID")
    Call<ResultResponse> removeStarlinePlayTmpByID(@Field("id") String id, @Field("key") String key, @Field("app_id") String app_id);

    /**
     * The Jackpot cart fetch returns JackpotCartModelList, whose rows each carry their own game.
     */
    @FormUrlEncoded
    @POST("getTmpJackpotPointtable")
    Call<JackpotCartModelList> getTmpJackpotPointtable(@Field("uid") String uid, @Field("game") String game, @Field("app_id") String app_id);

    /**
     * The Jackpot bulk calls take game before uid, the reverse of the main and Starline ones, so
     * argument order matters here.
     */
    @FormUrlEncoded
    @POST("jackpotRemoveAllTmpPlayData")
    Call<ResultResponse> jackpotRemoveAllTmpPlayData(@Field("game") String game, @Field("uid") String uid, @Field("app_id") String app_id);

    @FormUrlEncoded
    @POST("updateJackpotGamePlayFinal")
    Call<ResultResponse> updateJackpotGamePlayFinal(@Field("game") String game, @Field("uid") String uid, @Field("app_id") String app_id);

    /**
     * Jackpot play sends cart_id first and uid near the end.
     */
    @FormUrlEncoded
    @POST("playJackpotTmp")
    Call<ResultResponse> playJackpotTmp(@Field("cart_id") String cart_id, @Field("jt_id") String jt_id, @Field("code") String code, @Field("digit") String digit, @Field("game") String game, @Field("points") String points, @Field("play_date") String play_date, @Field("time") String time, @Field("uid") String uid, @Field("app_id") String app_id);

    @FormUrlEncoded
    @POST("jackpotRemovePlayTmpByID")
    Call<ResultResponse> jackpotRemovePlayTmpByID(@Field("id") String id, @Field("key") String key, @Field("app_id") String app_id);

    /**
     * Credentials go as the userid and password fields, and the reply maps directly to User.
     */
    @FormUrlEncoded
    @POST("login")
    Call<User> login(@Field("userid") String userid, @Field("password") String password, @Field("app_id") String app_id);

    /**
     * Both market lists take app_id alone.
     */
    @FormUrlEncoded
    @POST("getMarkets")
    Call<MarketsResponse> getMarkets(@Field("app_id") String app_id);

    @FormUrlEncoded
    @POST("getStarlineMarkets")
    Call<StarLineMarketResponse> getStarlineMarkets(@Field("app_id") String app_id);

    /**
     * option is passed through unchanged. BiddingHistoryActivity fills it from its intent.
     */
    @FormUrlEncoded
    @POST("getBidHistory")
    Call<BidHistoryResponse> getBidHistory(@Field("uid") String uid, @Field("mrk_id") String mrk_id, @Field("option") String option, @Field("app_id") String app_id);

    /**
     * type carries the value of requestType, e.g. "Deposit" or "Withdraw".
     */
    @FormUrlEncoded
    @POST("getTransactionHistory")
    Call<TransactionResponse> getTransactionHistory(@Field("uid") String uid, @Field("type") String type, @Field("app_id") String app_id);
}
