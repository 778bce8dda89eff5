/*
 * Holds twelve account entries, each an Item that pairs a total with an optional most recent
 * AccountFlow, and fills them from one JSON object in readFrom. readFrom runs the same steps for
 * every key. It skips a key that is missing or JSON null. Otherwise it builds a fresh Item, reads
 * its required total and, if present, its last flow through AccountFlow.readFrom. Keys that are
 * absent leave their fields as they were, so a Summary read twice keeps values from the first
 * object for keys the second one lacks.
 */
package com.fenrazo.thu.model;

import com.fenrazo.thu.utils.IJson;

import org.json.JSONException;
import org.json.JSONObject;

public class Summary implements IJson {
	/**
	 * Each field stays null until readFrom meets its key with a non-null value, and readFrom only
	 * replaces a field, it never sets one back to null.
	 */
	private Item flower;
	private Item buySong;
	private Item receive;
	private Item saleSong;
	private Item donate;
	private Item recharge;
	private Item donateOut;
	private Item donateIn;
	private Item saleOut;
	private Item saleIn;
	private Item rewardOut;
	private Item rewardIn;
	

	/**
	 * @return the donateOut
	 */
	public Item getDonateOut() {
		return donateOut;
	}

	/**
	 * @param donateOut the donateOut to set
	 */
	public void setDonateOut(Item donateOut) {
		this.donateOut = donateOut;
	}

	/**
	 * @return the donateIn
	 */
	public Item getDonateIn() {
		return donateIn;
	}

	/**
	 * @param donateIn the donateIn to set
	 */
	public void setDonateIn(Item donateIn) {
		this.donateIn = donateIn;
	}

	/**
	 * @return the saleOut
	 */
	public Item getSaleOut() {
		return saleOut;
	}

	/**
	 * @param saleOut the saleOut to set
	 */
	public void setSaleOut(Item saleOut) {
		this.saleOut = saleOut;
	}

	/**
	 * @return the saleIn
	 */
	public Item getSaleIn() {
		return saleIn;
	}

	/**
	 * @param saleIn the saleIn to set
	 */
	public void setSaleIn(Item saleIn) {
		this.saleIn = saleIn;
	}

	/**
	 * @return the rewardOut
	 */
	public Item getRewardOut() {
		return rewardOut;
	}

	/**
	 * @param rewardOut the rewardOut to set
	 */
	public void setRewardOut(Item rewardOut) {
		this.rewardOut = rewardOut;
	}

	/**
	 * @return the rewardIn
	 */
	public Item getRewardIn() {
		return rewardIn;
	}

	/**
	 * @param rewardIn the rewardIn to set
	 */
	public void setRewardIn(Item rewardIn) {
		this.rewardIn = rewardIn;
	}

	/**
	 * @return the flower
	 */
	public Item getFlower() {
		return flower;
	}

	/**
	 * @param flower
	 *            the flower to set
	 */
	public void setFlower(Item flower) {
		this.flower = flower;
	}

	/**
	 * @return the buySong
	 */
	public Item getBuySong() {
		return buySong;
	}

	/**
	 * @param buySong
	 *            the buySong to set
	 */
	public void setBuySong(Item buySong) {
		this.buySong = buySong;
	}

	/**
	 * @return the receive
	 */
	public Item getReceive() {
		return receive;
	}

	/**
	 * @param receive
	 *            the receive to set
	 */
	public void setReceive(Item receive) {
		this.receive = receive;
	}

	/**
	 * @return the saleSong
	 */
	public Item getSaleSong() {
		return saleSong;
	}

	/**
	 * @param saleSong
	 *            the saleSong to set
	 */
	public void setSaleSong(Item saleSong) {
		this.saleSong = saleSong;
	}

	/**
	 * @return the donate
	 */
	public Item getDonate() {
		return donate;
	}

	/**
	 * @param donate
	 *            the donate to set
	 */
	public void setDonate(Item donate) {
		this.donate = donate;
	}

	/**
	 * @return the recharge
	 */
	public Item getRecharge() {
		return recharge;
	}

	/**
	 * @param recharge
	 *            the recharge to set
	 */
	public void setRecharge(Item recharge) {
		this.recharge = recharge;
	}

	/**
	 * A non-static inner class, so each Item needs an enclosing Summary: readFrom can write new
	 * Item() because it runs on a Summary instance, while code outside must write summary.new
	 * Item().
	 */
	public class Item {
		/**
		 * Boxed, so it is null on an Item built by hand until setTotal runs; Items built by
		 * readFrom get one from getDouble, which throws instead of returning nothing.
		 */
		private Double total;
		/**
		 * Stays null when the source entry has no "last" key or holds JSON null there.
		 */
		private AccountFlow last;

		/**
		 * @return the last
		 */
		public AccountFlow getLast() {
			return last;
		}

		/**
		 * @param last
		 *            the last to set
		 */
		public void setLast(AccountFlow last) {
			this.last = last;
		}

		/**
		 * @return the total
		 */
		public Double getTotal() {
			return total;
		}

		/**
		 * @param total
		 *            the total to set
		 */
		public void setTotal(Double total) {
			this.total = total;
		}

		@Override
		public String toString() {
			// String concatenation turns null fields into "null", so an Item with no flow prints
			// as Item [total=3.0, last=null].
			return "Item [total=" + total + ", last=" + last + "]";
		}

	}

	@Override
	public JSONObject toJsonObj() {
		return null;
	}

	@Override
	public void readFrom(JSONObject jsonObject) throws JSONException {
		// isNull is true both for a missing key and for an explicit JSON null, so either case
		// leaves flower untouched rather than clearing it.
		if (!jsonObject.isNull("flower")) {
			JSONObject jObject = jsonObject.getJSONObject("flower");
			// The new Item replaces the old one before total is read; if getDouble then throws,
			// flower already points at this Item with a null total.
			flower = new Item();
			// total is required inside each present entry: a missing key or a value that cannot be
			// read as a number makes getDouble throw JSONException, which readFrom passes on. For
			// {"flower":{"total":12.5}} this stores 12.5 and leaves last null.
			flower.setTotal(jObject.getDouble("total"));
			if (!jObject.isNull("last")) {
				JSONObject lastJson = jObject.getJSONObject("last");
				// The nested flow is parsed by AccountFlow's own readFrom, so its fields and
				// failure rules come from that class.
				AccountFlow last = new AccountFlow();
				last.readFrom(lastJson);
				flower.setLast(last);
			}
		}
		// The eleven blocks from here on repeat the flower steps for their own key, in this fixed
		// order; a JSONException in one stops the method, leaving earlier fields already replaced
		// and later ones as they were.
		if (!jsonObject.isNull("buySong")) {
			JSONObject jObject = jsonObject.getJSONObject("buySong");
			buySong = new Item();
			buySong.setTotal(jObject.getDouble("total"));
			if (!jObject.isNull("last")) {
				JSONObject lastJson = jObject.getJSONObject("last");
				AccountFlow last = new AccountFlow();
				last.readFrom(lastJson);
				buySong.setLast(last);
			}
		}
		if (!jsonObject.isNull("receive")) {
			JSONObject jObject = jsonObject.getJSONObject("receive");
			receive = new Item();
			receive.setTotal(jObject.getDouble("total"));
			if (!jObject.isNull("last")) {
				JSONObject lastJson = jObject.getJSONObject("last");
				AccountFlow last = new AccountFlow();
				last.readFrom(lastJson);
				receive.setLast(last);
			}
		}
		if (!jsonObject.isNull("saleSong")) {
			JSONObject jObject = jsonObject.getJSONObject("saleSong");
			saleSong = new Item();
			saleSong.setTotal(jObject.getDouble("total"));
			if (!jObject.isNull("last")) {
				JSONObject lastJson = jObject.getJSONObject("last");
				AccountFlow last = new AccountFlow();
				last.readFrom(lastJson);
				saleSong.setLast(last);
			}
		}
		if (!jsonObject.isNull("donate")) {
			JSONObject jObject = jsonObject.getJSONObject("donate");
			donate = new Item();
			donate.setTotal(jObject.getDouble("total"));
			if (!jObject.isNull("last")) {
				JSONObject lastJson = jObject.getJSONObject("last");
				AccountFlow last = new AccountFlow();
				last.readFrom(lastJson);
				donate.setLast(last);
			}
		}
		if (!jsonObject.isNull("recharge")) {
			JSONObject jObject = jsonObject.getJSONObject("recharge");
			recharge = new Item();
			recharge.setTotal(jObject.getDouble("total"));
			if (!jObject.isNull("last")) {
				JSONObject lastJson = jObject.getJSONObject("last");
				AccountFlow last = new AccountFlow();
				last.readFrom(lastJson);
				recharge.setLast(last);
			}
		}
		if (!jsonObject.isNull("donateOut")) {
			JSONObject jObject = jsonObject.getJSONObject("donateOut");
			donateOut = new Item();
			donateOut.setTotal(jObject.getDouble("total"));
			if (!jObject.isNull("last")) {
				JSONObject lastJson = jObject.getJSONObject("last");
				AccountFlow last = new AccountFlow();
				last.readFrom(lastJson);
				donateOut.setLast(last);
			}
		}
		if (!jsonObject.isNull("donateIn")) {
			JSONObject jObject = jsonObject.getJSONObject("donateIn");
			donateIn = new Item();
			donateIn.setTotal(jObject.getDouble("total"));
			if (!jObject.isNull("last")) {
				JSONObject lastJson = jObject.getJSONObject("last");
				AccountFlow last = new AccountFlow();
				last.readFrom(lastJson);
				donateIn.setLast(last);
			}
		}
		if (!jsonObject.isNull("saleOut")) {
			JSONObject jObject = jsonObject.getJSONObject("saleOut");
			saleOut = new Item();
			saleOut.setTotal(jObject.getDouble("total"));
			if (!jObject.isNull("last")) {
				JSONObject lastJson = jObject.getJSONObject("last");
				AccountFlow last = new AccountFlow();
				last.readFrom(lastJson);
				saleOut.setLast(last);
			}
		}
		if (!jsonObject.isNull("saleIn")) {
			JSONObject jObject = jsonObject.getJSONObject("saleIn");
			saleIn = new Item();
			saleIn.setTotal(jObject.getDouble("total"));
			if (!jObject.isNull("last")) {
				JSONObject lastJson = jObject.getJSONObject("last");
				AccountFlow last = new AccountFlow();
				last.readFrom(lastJson);
				saleIn.setLast(last);
			}
		}
		if (!jsonObject.isNull("rewardOut")) {
			JSONObject jObject = jsonObject.getJSONObject("rewardOut");
			rewardOut = new Item();
			rewardOut.setTotal(jObject.getDouble("total"));
			if (!jObject.isNull("last")) {
				JSONObject lastJson = jObject.getJSONObject("last");
				AccountFlow last = new AccountFlow();
				last.readFrom(lastJson);
				rewardOut.setLast(last);
			}
		}
		// As the last key read, rewardIn is only reached when every earlier entry parsed without
		// throwing.
		if (!jsonObject.isNull("rewardIn")) {
			JSONObject jObject = jsonObject.getJSONObject("rewardIn");
			rewardIn = new Item();
			rewardIn.setTotal(jObject.getDouble("total"));
			if (!jObject.isNull("last")) {
				JSONObject lastJson = jObject.getJSONObject("last");
				AccountFlow last = new AccountFlow();
				last.readFrom(lastJson);
				rewardIn.setLast(last);
			}
		}
	}

	@Override
	public String toString() {
		// Prints flower through recharge, then donateOut through rewardIn, each through
		// Item.toString or as "null" when unset.
		return "Summary [flower=" + flower + ", buySong=" + buySong + ", receive=" + receive + ", saleSong="
				+ saleSong + ", donate=" + donate + ", recharge=" + recharge + ", donateOut=" + donateOut + ", donateIn=" + donateIn + ", saleOut="
				+ saleOut + ", saleIn=" + saleIn + ", rewardOut=" + rewardOut + ", rewardIn=" + rewardIn + "]";
	}

}
