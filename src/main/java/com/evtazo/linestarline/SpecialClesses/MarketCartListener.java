package com.evtazo.linestarline.SpecialClesses;

public interface MarketCartListener {
    void MarketCartResponse(String response,String type,String selectedDate,String flage);
}
