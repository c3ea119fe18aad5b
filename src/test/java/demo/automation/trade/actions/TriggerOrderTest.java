/*
 * Each test starts a local HTTPS Kite server from KiteServer on port 443, loaded from
 * stubs/book.json and accepting API key "key" with token "token", then opens a KiteConnect through
 * TradeHome.openSession. The tests drive TriggerOrder and check both its return values and the
 * server's book, read back with getOrders and getOrderHistory. After each test the static mock
 * flag is cleared and the server stopped, so the next test can bind the same port.
 */
package demo.automation.trade.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpsServer;
import com.zerodhatech.kiteconnect.KiteConnect;
import com.zerodhatech.kiteconnect.kitehttp.exceptions.TokenException;
import com.zerodhatech.models.Order;

import demo.automation.trade.TradeHome;
import demo.automation.trade.model.OpenOrderDetails;
import demo.automation.trade.model.TradeEntries;
import demo.automation.trade.validations.AccessKeys;

import java.util.List;

import kite.KiteServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Runs the jobs through a KiteConnect opened from AccessKeys against the stand-in in stubs/,
 * started on stubs/book.json for each test.
 */
public class TriggerOrderTest {

	private HttpsServer server;
	private KiteConnect connect;
	/**
	 * JUnit builds a fresh test instance per test, so this is not shared between tests.
	 */
	private TriggerOrder triggerOrder = new TriggerOrder();

	@Before
	public void startStandIn() throws Throwable {
		// The server compares the Authorization header with "token key:token"; any other token
		// gets a 403 reply.
		server = KiteServer.start("stubs/book.json", "key", "token", "AB1234");
		connect = open("token");
	}

	@After
	public void stopStandIn() {
		// isMock is static, so leaving it set would change the behaviour of every later test.
		TradeHome.isMock = false;
		// Zero delay frees port 443 at once for the next test's server.
		server.stop(0);
	}

	/**
	 * Passing "wrong" yields a client the server refuses, used to exercise the failure paths.
	 */
	private static KiteConnect open(String accessToken) {
		AccessKeys accessKeys = new AccessKeys();
		accessKeys.setAPI_KEY("key");
		accessKeys.setACCESS_TOKEN(accessToken);
		return TradeHome.openSession(accessKeys);
	}

	private static TradeEntries entries(String stockName, boolean userPrice, Double userPriceValue) {
		// Fixed quantity 10, product MIS, rounding step 0.05 and executed-price offset 0.5.
		return new TradeEntries(stockName, 10, "MIS", userPrice, userPriceValue, 0.05, 0.5);
	}

	/**
	 * The server lists orders in insertion order, so the last element is the most recently placed
	 * one.
	 */
	private Order lastOrder() throws Throwable {
		List<Order> orders = connect.getOrders();
		return orders.get(orders.size() - 1);
	}

	@Test
	public void findsTheOpenOrderOfTheStockAndItsSide() {
		TradeEntries tradeEntries = entries("NSE:INFY", false, null);
		assertTrue(triggerOrder.isOrderByNameOpen(connect, tradeEntries));
		assertEquals("BUY", tradeEntries.getStockType());
		OpenOrderDetails openOrder = triggerOrder.getOpenOrderDetail(connect, "NSE:INFY");
		assertEquals("1001", openOrder.getOrderId());
		assertEquals("BUY", openOrder.getTransactionType());
		// Order 1001's price here is 98.5, as read back from the book file.
		assertEquals(98.5, openOrder.getPrice(), 1e-9);
		assertFalse(triggerOrder.isOrderByNameOpen(connect, entries("NSE:SBIN", false, null)));
		assertNull(triggerOrder.getOpenOrderDetail(connect, "NSE:SBIN"));
	}

	@Test
	public void placesAnOppositeStopLossAndReturnsThePlacedOrder() throws Throwable {
		OpenOrderDetails openOrder = triggerOrder.getOpenOrderDetail(connect, "NSE:INFY");
		// Order 1001 is a BUY, so the placed stop loss is a SELL, with its trigger taken from the
		// user price 101.0.
		OpenOrderDetails placed = triggerOrder.placeStockOrder(connect, openOrder, entries("NSE:INFY", true, 101.0));
		Order atServer = lastOrder();
		assertEquals("SL-M", atServer.orderType);
		assertEquals("SELL", atServer.transactionType);
		assertEquals(101.0, Double.valueOf(atServer.triggerPrice), 1e-9);
		assertEquals(atServer.orderId, placed.getOrderId());
		assertEquals("SELL", placed.getTransactionType());
		assertEquals(101.0, placed.getPrice(), 1e-9);

		// Filled at 100.03: rounded to 0.05, plus the executed-price offset.
		placed = triggerOrder.placeStockOrder(connect, openOrder, entries("NSE:INFY", false, 101.0));
		assertEquals(100.55, placed.getPrice(), 1e-9);
		// With a refused token, placeStockOrder returns null.
		assertNull(triggerOrder.placeStockOrder(open("wrong"), openOrder, entries("NSE:INFY", true, 101.0)));
	}

	@Test
	public void modifiesTheTriggerToTheCallersPrice() throws Throwable {
		OpenOrderDetails openOrder = triggerOrder.getOpenOrderDetail(connect, "NSE:INFY");
		openOrder.setPrice(97.0);
		triggerOrder.autoModifyExistingOrder(connect, openOrder, entries("NSE:INFY", true, 97.0));
		List<Order> history = connect.getOrderHistory("1001");
		// Each modify appends one entry to the order's history, so the single loaded entry becomes
		// two.
		assertEquals(2, history.size());
		assertEquals(97.0, Double.valueOf(history.get(1).triggerPrice), 1e-9);
		assertEquals("BUY", history.get(1).transactionType);
		// With a refused token, autoModifyExistingOrder returns null.
		assertNull(triggerOrder.autoModifyExistingOrder(open("wrong"), openOrder, entries("NSE:INFY", true, 97.0)));
	}

	@Test
	public void findsARejectedOrderAndItsSide() {
		TradeEntries tradeEntries = entries("NSE:SBIN", false, null);
		assertTrue(triggerOrder.isOrderByNameRejected(connect, tradeEntries));
		// The side recorded is that of the rejected SBIN order, a SELL.
		assertEquals("SELL", tradeEntries.getStockType());
		assertTrue(TriggerOrder.isOrderRejected(connect, "NSE:SBIN"));
		assertFalse(TriggerOrder.isOrderRejected(connect, "NSE:INFY"));
	}

	@Test
	public void aWrongAccessTokenIsRefused() throws Throwable {
		KiteConnect wrong = open("wrong");
		// isOrderRejected returns false on a refused token instead of throwing.
		assertFalse(TriggerOrder.isOrderRejected(wrong, "NSE:SBIN"));
		try {
			wrong.getOrders();
			throw new AssertionError("TokenException expected");
		} catch (TokenException e) {
			// The client raises TokenException carrying the server's 403 code.
			assertEquals(403, e.code);
		}
	}

	@Test
	public void mockModeOverridesTheCallsAndLeavesTheBook() throws Throwable {
		TradeHome.isMock = true;
		TradeEntries tradeEntries = entries("NSE:SBIN", false, null);
		assertTrue(triggerOrder.isOrderByNameRejected(connect, tradeEntries));
		// In mock mode the side comes out BUY even for SBIN, whose rejected order is a SELL.
		assertEquals("BUY", tradeEntries.getStockType());
		tradeEntries = entries("NSE:TCS", false, null);
		triggerOrder.isOrderByNameOpen(connect, tradeEntries);
		assertEquals("BUY", tradeEntries.getStockType());
		OpenOrderDetails openOrder = triggerOrder.getOpenOrderDetail(connect, "NSE:TCS");
		// In mock mode the returned order's id is "orderId" rather than an id from the book.
		assertEquals("orderId", openOrder.getOrderId());
		// In mock mode the modify returns the very order object it was given.
		assertSame(openOrder, triggerOrder.autoModifyExistingOrder(connect, openOrder, tradeEntries));

		// 8.55 rounded to 0.2 is 8.6.
		OpenOrderDetails placed = triggerOrder.placeStockOrder(connect, openOrder, new TradeEntries("NSE:TCS", 10, "MIS", false, null, 0.2, 0.0));
		assertEquals("NewOrderId1", placed.getOrderId());
		assertEquals("SELL", placed.getTransactionType());
		assertEquals(8.6, placed.getPrice(), 1e-9);
		// The book still holds only the orders loaded from the file and 1001 still has one history
		// entry, so no placement or modification reached the server.
		assertEquals(4, connect.getOrders().size());
		assertEquals(1, connect.getOrderHistory("1001").size());
	}
}
