/*
 * Reads one command from the program arguments and runs it against the Kite account through
 * TriggerOrder, printing the result. A leading or embedded "--mock" is stripped first and switches
 * the static isMock flag that TriggerOrder reads. Keys come from the environment, falling back to
 * whatever AccessKeys already holds, and openSession turns them into a KiteConnect. The remaining
 * words are padded to seven positions so that absent optional arguments become null before
 * TradeEntries is built from them.
 */
package demo.automation.trade;

import com.zerodhatech.kiteconnect.KiteConnect;

import demo.automation.trade.actions.TriggerOrder;
import demo.automation.trade.model.OpenOrderDetails;
import demo.automation.trade.model.TradeEntries;
import demo.automation.trade.validations.AccessKeys;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * The start: opens the Kite session from the keys in the environment (KITE_API_KEY, KITE_USER_ID,
 * KITE_ACCESS_TOKEN) and runs one command for one stock:
 * [--mock] open|rejected EXCHANGE:SYMBOL
 * [--mock] place|modify EXCHANGE:SYMBOL QUANTITY PRODUCT ROUND_VALUE EXECUTED_PRICE_OFFSET [USER_PRICE]
 */
public class TradeHome {

	/**
	 * When set, TriggerOrder skips or overrides the API calls.
	 */
	public static boolean isMock = false;

	/**
	 * Sets the user id and access token on the client built from the API key; the test calls this
	 * too, with no user id set.
	 */
	public static KiteConnect openSession(AccessKeys accessKeys) {
		KiteConnect connect = new KiteConnect(accessKeys.getAPI_KEY());
		connect.setUserId(accessKeys.getUSER_ID());
		connect.setAccessToken(accessKeys.getACCESS_TOKEN());
		return connect;
	}

	public static void main(String[] args) {
		// Copied into an ArrayList because the fixed-size list from Arrays.asList cannot remove
		// elements.
		List<String> words = new ArrayList<>(Arrays.asList(args));
		// Removes only the first "--mock", wherever it stands, and the later words shift left into
		// their expected positions.
		isMock = words.remove("--mock");
		AccessKeys accessKeys = new AccessKeys();
		// An environment value wins; if it and the AccessKeys value are both null,
		// requireNonNullElse throws NullPointerException.
		accessKeys.setAPI_KEY(Objects.requireNonNullElse(System.getenv("KITE_API_KEY"), accessKeys.getAPI_KEY()));
		accessKeys.setUSER_ID(Objects.requireNonNullElse(System.getenv("KITE_USER_ID"), accessKeys.getUSER_ID()));
		accessKeys.setACCESS_TOKEN(Objects.requireNonNullElse(System.getenv("KITE_ACCESS_TOKEN"), accessKeys.getACCESS_TOKEN()));
		KiteConnect connect = openSession(accessKeys);

		// Pads with nulls or truncates to exactly seven words, e.g. "open NSE:INFY" leaves
		// positions 2 to 6 null; a word past the seventh is ignored.
		String[] entries = Arrays.copyOf(words.toArray(new String[0]), 7);
		// The seventh word both sets the user-price flag and supplies its value; non-numeric
		// quantity or price words throw NumberFormatException.
		TradeEntries tradeEntries = new TradeEntries(entries[1], entries[2] == null ? null : Integer.valueOf(entries[2]), entries[3],
				entries[6] != null, number(entries[6]), number(entries[4]), number(entries[5]));
		TriggerOrder triggerOrder = new TriggerOrder();

		// With no arguments at all the command word is null and the switch throws
		// NullPointerException.
		switch (entries[0]) {
		case "open":
			// Concatenation runs left to right, so the side is read only after isOrderByNameOpen
			// has had the chance to set it.
			System.out.println("open=" + triggerOrder.isOrderByNameOpen(connect, tradeEntries) + " side=" + tradeEntries.getStockType());
			System.out.println(triggerOrder.getOpenOrderDetail(connect, entries[1]));
			break;
		case "place":
			System.out.println(triggerOrder.placeStockOrder(connect, triggerOrder.getOpenOrderDetail(connect, entries[1]), tradeEntries));
			break;
		case "modify":
			OpenOrderDetails openOrder = triggerOrder.getOpenOrderDetail(connect, entries[1]);
			// The user price replaces the order's own price before the modify call.
			if (tradeEntries.isUserPrice()) {
				openOrder.setPrice(tradeEntries.getUserPriceValue());
			}
			System.out.println(triggerOrder.autoModifyExistingOrder(connect, openOrder, tradeEntries));
			break;
		case "rejected":
			System.out.println("rejected=" + triggerOrder.isOrderByNameRejected(connect, tradeEntries) + " side=" + tradeEntries.getStockType()
					+ " isOrderRejected=" + TriggerOrder.isOrderRejected(connect, entries[1]));
			break;
		default:
			System.out.println("Unknown command: " + entries[0]);
		}
	}

	/**
	 * Null passes through so optional arguments stay null; bad text throws NumberFormatException.
	 */
	private static Double number(String word) {
		return word == null ? null : Double.valueOf(word);
	}
}
