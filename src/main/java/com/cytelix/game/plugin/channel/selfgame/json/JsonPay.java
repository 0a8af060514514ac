/*
 * Reads a payment-order response: order id, state, compliance switch, and a payment URL taken from
 * the decrypted data.__security payload when possible, else from data.url.
 */
package com.cytelix.game.plugin.channel.selfgame.json;

import com.cytelix.game.channel.http.ChannelRequest;
import com.cytelix.game.jackson.Jackson;
import com.cytelix.game.jackson.JacksonParser;

public class JsonPay extends JsonCode{


	public static class PayUrl extends Jackson{
		
		String getPaymentUrl(){
			return get("","__url");
		}
		
	}
	
	public String getPaymentUrl(){
		try{
			// Only an exception falls back to data.url; a payload that parses but lacks __url
			// yields an empty string.
			return JacksonParser.parser(getSecurity(), PayUrl.class).getPaymentUrl();
		}catch(Throwable e){
			e.printStackTrace();
		}
		return get("","data","url");
	}

	public String getSecurity(){
		return ChannelRequest.decrypt(get("","data","__security"));
	}
	
	public String getOrderId(){
		return get("","data","oid");
	}
	
	public int getOrderState(){
		return get(0,"data","info","state");
	}

	/**
	 * 是否开启合规检测
	 *
	 * @return
	 */
	public boolean switchPay(){
		return get(0,"data","switchPay") == 1;
	}

}
