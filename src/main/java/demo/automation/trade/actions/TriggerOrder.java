/*
 * Places, modifies and inspects stop-loss-market orders for one instrument through a KiteConnect
 * client, with each stock name given as "EXCHANGE:SYMBOL" and split on the colon. placeStockOrder
 * sends an order on the opposite side of an existing one and builds its result from the new
 * order's history, while autoModifyExistingOrder refreshes an order from its history and resends
 * it as a modification. The lookup methods scan the list from getOrders, matching exchange and
 * symbol case-insensitively. When TradeHome.isMock is set, the place and modify paths skip the
 * client and the open-order lookup builds a fixed record, but the rejected and open checks still
 * fetch orders.
 */
package demo.automation.trade.actions;

import com.zerodhatech.kiteconnect.KiteConnect;
import com.zerodhatech.kiteconnect.kitehttp.exceptions.KiteException;
import com.zerodhatech.kiteconnect.utils.Constants;
import com.zerodhatech.models.Order;
import com.zerodhatech.models.OrderParams;

import demo.automation.trade.TradeHome;
import demo.automation.trade.model.OpenOrderDetails;
import demo.automation.trade.model.TradeEntries;

import java.io.IOException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONException;

public class TriggerOrder {

	static Logger log = Logger.getLogger(TriggerOrder.class);
	public static SimpleDateFormat exchangeDateTime = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
	/**
	 * Shared by all instances. getOpenOrderDetail sets it to null when no order matches or the call
	 * fails.
	 */
	static OpenOrderDetails openOrder;

	/**
	 * The openOrder parameter shadows the static field, so each assignment here changes only the
	 * local variable and the shared field keeps its value. The input supplies the side to reverse
	 * and, in mock mode, the price, product, account and status.
	 */
	public OpenOrderDetails placeStockOrder(KiteConnect connect, OpenOrderDetails openOrder, TradeEntries tradeEntries)
	{
		String stockName = tradeEntries.getStockName();
		// For "EX:ABC" the exchange is EX and the name ABC; a name without a colon makes
		// stockNames[1] throw ArrayIndexOutOfBoundsException, which the catch below does not
		// cover.
		String[] stockNames = stockName.split("\\:");

		String exchange = stockNames[0].trim();
		String name = stockNames[1].trim();

		OrderParams orderParams = new OrderParams();
		orderParams.quantity =  tradeEntries.getStockQuantity();
		orderParams.orderType = Constants.ORDER_TYPE_SLM;
		orderParams.tradingsymbol = name;
		orderParams.product = tradeEntries.getStockProduct();
		orderParams.exchange = exchange;		
		// BUY becomes SELL, and any other value, SELL included, becomes BUY.
		orderParams.transactionType = openOrder.getTransactionType().equalsIgnoreCase("BUY") ? Constants.TRANSACTION_TYPE_SELL : Constants.TRANSACTION_TYPE_BUY;
		orderParams.validity = Constants.VALIDITY_DAY;
		// The trigger always comes from the user price, even when isUserPrice is false; the
		// rounding below only affects the returned price.
		orderParams.triggerPrice = tradeEntries.getUserPriceValue();

		try {

			if(!TradeHome.isMock) {

				log.info("New Order - Params:" + orderParams.toString());
				Order placedOrder = connect.placeOrder(orderParams, Constants.VARIETY_REGULAR);
				// History is read for the placed order's id. Each entry overwrites openOrder, so the
				// last entry wins.
				List<Order> orders = connect.getOrderHistory(placedOrder.orderId);

				// An empty history leaves the input openOrder as the return value.
				for(int i=0; i<orders.size(); i++){
					double avgPrice = 0.0;

					// Example: round value 0.05, average price 100.03 and executed-price offset 0.5
					// give 0.05 * round(100.03 / 0.05) + 0.5 = 100.55.
					if(!tradeEntries.isUserPrice()) {
						Double roundedValue = tradeEntries.getRoundValue() * Math.round(Double.valueOf(orders.get(i).averagePrice)/tradeEntries.getRoundValue());
						avgPrice = roundedValue + tradeEntries.getExecutedPriceValue();
					}else {
						avgPrice = tradeEntries.getUserPriceValue();
					}

					openOrder = new OpenOrderDetails(orders.get(i).exchange, orders.get(i).tradingSymbol, orders.get(i).orderId, orders.get(i).product, Integer.valueOf(orders.get(i).quantity),
							orders.get(i).accountId, orders.get(i).transactionType, orders.get(i).status, orders.get(i).exchangeTimestamp, avgPrice);

					log.info("New Order - Order info:" + openOrder.toString());
				}
			}

			// Nothing is sent in mock mode; rounding starts from the input order's price instead
			// of a history average. With the mock price 8.55, round value 0.05 and offset 0.5 this
			// gives 0.05 * round(171) + 0.5, about 9.05.
			if(TradeHome.isMock) {
				double avgPrice = 0.0;

				if(!tradeEntries.isUserPrice()) {
					Double roundedValue = tradeEntries.getRoundValue() * Math.round(openOrder.getPrice()/tradeEntries.getRoundValue());
					avgPrice = roundedValue + tradeEntries.getExecutedPriceValue();
				}else {
					avgPrice = tradeEntries.getUserPriceValue();
				}

				// The record gets a fixed order id, the current time and the reversed side from
				// orderParams, not the input's side.
				openOrder = new OpenOrderDetails(exchange, name, "NewOrderId1",
						openOrder.getProduct(), tradeEntries.getStockQuantity(), openOrder.getAccountId(), orderParams.transactionType, openOrder.getStatus(), new Timestamp(new Date().getTime()),
						avgPrice);
			}

		}catch (JSONException | IOException | KiteException e) {
			log.error("Exception occured!" + e.getStackTrace());
			e.printStackTrace();
			openOrder = null;
		}

		// On any caught exception null comes back.
		return openOrder;
	}

	/**
	 * Keeps the order's side, unlike placeStockOrder. In mock mode nothing is sent and the input
	 * is returned unchanged. On any caught exception null comes back.
	 */
	public OpenOrderDetails autoModifyExistingOrder(KiteConnect connect, OpenOrderDetails openOrder, TradeEntries tradeEntries)
	{
		String stockName = tradeEntries.getStockName();
		String[] stockNames = stockName.split("\\:");

		String exchange = stockNames[0].trim();
		String name = stockNames[1].trim();

		// Parameters are read from the input order before the history refresh, so the trigger is
		// the input's price and only the quantity comes from tradeEntries.
		OrderParams orderParams = new OrderParams();
		orderParams.quantity =  tradeEntries.getStockQuantity();
		orderParams.orderType = Constants.ORDER_TYPE_SLM;
		orderParams.tradingsymbol = openOrder.getStockName();
		orderParams.product = openOrder.getProduct();
		orderParams.exchange = openOrder.getExchange();		
		orderParams.transactionType = openOrder.getTransactionType();
		orderParams.validity = Constants.VALIDITY_DAY;
		orderParams.triggerPrice = openOrder.getPrice();

		try {

			if(!TradeHome.isMock) {

				// Each history entry replaces openOrder, so the modification goes to the last
				// entry's order id, and the returned record carries that entry's average price
				// instead of a trigger price.
				List<Order> orders = connect.getOrderHistory(openOrder.getOrderId());
				for(int i=0; i<orders.size(); i++){

					openOrder = new OpenOrderDetails(orders.get(i).exchange, orders.get(i).tradingSymbol, orders.get(i).orderId, orders.get(i).product, Integer.valueOf(orders.get(i).quantity),
							orders.get(i).accountId, orders.get(i).transactionType, orders.get(i).status, orders.get(i).exchangeTimestamp, Double.valueOf(orders.get(i).averagePrice));
				}
				 log.info("Auto modifying existing order - Params:" + orderParams.toString());
				 // If modifyOrder throws, the catch drops the refreshed record and null is
				 // returned.
				 Order order = connect.modifyOrder(openOrder.getOrderId(), orderParams, Constants.VARIETY_REGULAR);									
				 log.info("Auto modified existing order - Params:" + order.toString());
				 System.out.println("Modified OrderId="+order.orderId);
			}		
		}catch (JSONException | IOException | KiteException e) {
			log.error("Exception occured while auto modifying existing record" +e.getStackTrace());
			e.printStackTrace();
			openOrder = null;
		}

		return openOrder;
	}




	/**
	 * Returns the last matching order whose status is listed in OrderStatuses.getOpenOrderNames.
	 * Its price is taken from triggerPrice. Null when none matches or the call fails.
	 */
	public OpenOrderDetails getOpenOrderDetail(KiteConnect connect, String stockName) {

		String[] stockNames = stockName.split("\\:");
		String exchange = stockNames[0].trim();
		String name = stockNames[1].trim();

		// Writes a fixed BUY, OPEN record priced 8.55 with the current date into the shared field.
		if(TradeHome.isMock) {

			openOrder = new OpenOrderDetails(exchange, name, "orderId", "MIS", 1, "XABCD", "BUY", "OPEN", new Date(), 8.55);

		}else {
			List<String> openOrderNames = OrderStatuses.getOpenOrderNames();


			// Cleared first so that with no match, or a failed fetch, null is both returned and
			// left in the shared field.
			openOrder = null;
			List<Order> orders;
			try {
				orders = connect.getOrders();

				for(int i=0; i<orders.size(); i++){
					if(exchange.equalsIgnoreCase(orders.get(i).exchange) && name.equalsIgnoreCase(orders.get(i).tradingSymbol)) {
						for(int j=0; j<openOrderNames.size(); j++) {
							if(openOrderNames.get(j).equalsIgnoreCase(orders.get(i).status)){
								openOrder = new OpenOrderDetails(orders.get(i).exchange, orders.get(i).tradingSymbol, orders.get(i).orderId, orders.get(i).product, Integer.valueOf(orders.get(i).quantity),
										orders.get(i).accountId, orders.get(i).transactionType, orders.get(i).status, orders.get(i).exchangeTimestamp, Double.valueOf(orders.get(i).triggerPrice));
							}
						}
					}
				}
			}catch (JSONException | IOException | KiteException e) {
				log.error("Exception occured while reading orders", e);
			}

		}
		return openOrder;
	}

	/**
	 * True if any order for the symbol is REJECTED. False, with the error logged, when the call fails.
	 */
	public static boolean isOrderRejected(KiteConnect connect, String stockName) {
		String[] stockNames = stockName.split("\\:");
		String exchange = stockNames[0].trim();
		String name = stockNames[1].trim();
		boolean isRejected = false;
		
		List<Order> orders;
		try {
			orders = connect.getOrders();
			for(int i=0; i<orders.size(); i++){
				// The literal is the receiver of equalsIgnoreCase, so an order with a null status
				// just does not match.
				if(exchange.equalsIgnoreCase(orders.get(i).exchange) && name.equalsIgnoreCase(orders.get(i).tradingSymbol) 
						&& "REJECTED".equalsIgnoreCase(orders.get(i).status)) {
					isRejected = true;
				}
			}
		}catch (JSONException | IOException | KiteException e) {
			log.error("Exception occured while reading orders", e);
		}
		return isRejected;
	}

	/**
	 * Like isOrderRejected, but also copies the side of the last rejected order for the symbol
	 * into tradeEntries. Orders are fetched even in mock mode, after which mock mode sets the side
	 * to BUY whatever was found.
	 */
	public boolean isOrderByNameRejected(KiteConnect connect, TradeEntries tradeEntries) {
		String stockName = tradeEntries.getStockName();
		String[] stockNames = stockName.split("\\:");
		String exchange = stockNames[0].trim();
		String name = stockNames[1].trim();
		boolean isRejected = false;
		
		List<Order> orders;
		try {
			orders = connect.getOrders();
			for(int i=0; i<orders.size(); i++){
				if(exchange.equalsIgnoreCase(orders.get(i).exchange) && name.equalsIgnoreCase(orders.get(i).tradingSymbol) && orders.get(i).status.equalsIgnoreCase("REJECTED")) {
					isRejected = true;
					tradeEntries.setStockType(orders.get(i).transactionType);
				}
			}
		}catch (JSONException | IOException | KiteException e) {
			log.error("Exception occured while reading orders", e);
		}
		if(TradeHome.isMock) {
			tradeEntries.setStockType("BUY");
		}
		return isRejected;
	}

	/**
	 * True when any order for the symbol has a status in OrderStatuses.getOpenOrderNames; the side
	 * of the last such order goes into tradeEntries. Unlike getOpenOrderDetail it leaves the
	 * shared field alone, and mock mode forces the side to BUY after fetching.
	 */
	public boolean isOrderByNameOpen(KiteConnect connect, TradeEntries tradeEntries) {
		String stockName = tradeEntries.getStockName();
		String[] stockNames = stockName.split("\\:");
		String exchange = stockNames[0].trim();
		String name = stockNames[1].trim();
		boolean isOpen = false;

		List<String> openOrderNames = OrderStatuses.getOpenOrderNames();
		List<Order> orders;
		try {
			orders = connect.getOrders();
			for(int i=0; i<orders.size(); i++){
				if(exchange.equalsIgnoreCase(orders.get(i).exchange) && name.equalsIgnoreCase(orders.get(i).tradingSymbol)) {
					for(int j=0; j<openOrderNames.size(); j++) {
						if(openOrderNames.get(j).equalsIgnoreCase(orders.get(i).status)){
							isOpen = true;
							tradeEntries.setStockType(orders.get(i).transactionType);
						}
					}
				}
			}
		}catch (JSONException | IOException | KiteException e) {
			log.error("Exception occured while reading orders", e);
		}

		if(TradeHome.isMock) {
			tradeEntries.setStockType("BUY");
		}

		return isOpen;
	}

}
