/*
 * Parses an order-history page: getOrderInfos turns data.data into OrderInfo objects, while
 * getCurrentPage, getLastPage and getNextPageUrl describe paging. Each OrderInfo maps its numeric
 * status to display text and a colour value.
 */
package com.cytelix.game.plugin.channel.selfgame.json;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JsonOrderList extends JsonCode{

	/**
	 * One order; setters return this, and the raw entry map is kept so keys not copied into fields
	 * stay readable through getMap.
	 */
	public static class OrderInfo {
		
		private Map<String,Object> map;
		
		private String oid;
		private int status;
		private float fee;
		private float feePaied;
		private String createdAt;
		private String paiedAt;
		private String gameName;
		private String product;

		public String getCreatedAt() {
			return createdAt;
		}

		public float getFee() {
			return fee;
		}

		public float getFeePaied() {
			return feePaied;
		}

		public String getGameName() {
			return gameName;
		}

		public Map<String, Object> getMap() {
			return map;
		}

		public String getOid() {
			return oid;
		}

		public String getPaiedAt() {
			return paiedAt;
		}

		public String getProduct() {
			return product;
		}

		public int getStatus() {
			return status;
		}

		/**
		 * Statuses 2, 5 and 6 share one value, 4 has its own, and 3, 0, 1 and any other number all
		 * return 0xffff0000.
		 */
		public int getStatusColor(){
			switch (status){
				case 2:
				case 5:
				case 6:
					return 0xffdf760e;
				case 3:
					return 0xffff0000;
				case 4:
					return 0xff11b420;
				case 0:
				case 1:
				default:
					return 0xffff0000;
			}
		}
		
		/**
		 * Same grouping as getStatusColor except that 3 gets its own text while sharing the unpaid
		 * colour; unknown numbers read as unpaid.
		 */
		public String getStatusText(){
			switch (status) {
			case 0:
			case 1:
				return "未支付";
			case 2:
			case 5:
			case 6:
				return "付款成功";
			case 3:
				return "付款失败";
			case 4:
				return "交易成功";
			}
			return "未支付";
		}

		public OrderInfo setCreatedAt(String createdAt) {
			this.createdAt = createdAt;
			return this;
		}

		public OrderInfo setFee(float fee) {
			this.fee = fee;
			return this;
		}

		public OrderInfo setFeePaied(float feePaied) {
			this.feePaied = feePaied;
			return this;
		}

		public OrderInfo setGameName(String gameName) {
			this.gameName = gameName;
			return this;
		}

		public OrderInfo setMap(Map<String, Object> map) {
			this.map = map;
			return this;
		}

		public OrderInfo setOid(String oid) {
			this.oid = oid;
			return this;
		}

		public OrderInfo setPaiedAt(String paiedAt) {
			this.paiedAt = paiedAt;
			return this;
		}

		public OrderInfo setProduct(String product) {
			this.product = product;
			return this;
		}

		public OrderInfo setStatus(int status) {
			this.status = status;
			return this;
		}
		
	}
	
	@SuppressWarnings("unchecked")
	public List<OrderInfo> getOrderInfos() {
		List<OrderInfo> lists = new ArrayList<OrderInfo>();
		try{
			// A null array gives an empty list, unlike the coupon and gift parsers, which return
			// null.
			List<Map> list = get(new ArrayList<Map>(),"data","data");
			if(list!=null)
				for(Map map:list){
					// Fees go through Number, so integer and decimal values both become floats,
					// while status must be an Integer.
					lists.add(new OrderInfo().setOid((String)map.get("oid"))
							.setStatus((Integer)map.get("status"))
							.setFee(((Number)map.get("fee")).floatValue())
							.setFeePaied(((Number)map.get("feePaied")).floatValue())
							.setCreatedAt((String)map.get("createdAt"))
							.setGameName((String)map.get("gameName"))
							.setProduct((String)map.get("product"))
							.setMap(map)
							);
				}
			return lists;
		}catch(Throwable e){
			e.printStackTrace();
		}
		// Reached when any entry throws, for example on a missing fee, so the caller gets null
		// instead of a partial list.
		return null;
	}

	public int getCurrentPage(){
		// Page numbers default to 1, so a response without paging looks like a single first and
		// last page.
		return get(1,"data","currentPage");
	}

	public int getLastPage(){
		return get(1,"data","lastPage");
	}

	public String getNextPageUrl(){
		return get("","data","nextPageUrl");
	}



}
