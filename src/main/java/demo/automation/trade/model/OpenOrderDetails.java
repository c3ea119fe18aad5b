/*
 * Holds one order's fields in a single constructor call and exposes them read-only, except price,
 * which callers may overwrite. The quantity and time fields have no getters and appear only in
 * toString, which main prints.
 */
package demo.automation.trade.model;

import java.util.Date;

/**
 * One order of a stock as TriggerOrder reads it from KiteConnect; price holds the trigger or the
 * computed price.
 */
public class OpenOrderDetails {

	private String exchange;
	private String stockName;
	private String orderId;
	private String product;
	private Integer quantity;
	private String accountId;
	private String transactionType;
	private String status;
	private Date time;
	/**
	 * Boxed, so it can be null when no price is known.
	 */
	private Double price;

	public OpenOrderDetails(String exchange, String stockName, String orderId, String product, Integer quantity,
			String accountId, String transactionType, String status, Date time, Double price) {
		this.exchange = exchange;
		this.stockName = stockName;
		this.orderId = orderId;
		this.product = product;
		this.quantity = quantity;
		this.accountId = accountId;
		this.transactionType = transactionType;
		this.status = status;
		this.time = time;
		this.price = price;
	}

	public String getExchange() {
		return exchange;
	}

	public String getStockName() {
		return stockName;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getProduct() {
		return product;
	}

	public String getAccountId() {
		return accountId;
	}

	public String getTransactionType() {
		return transactionType;
	}

	public String getStatus() {
		return status;
	}

	public Double getPrice() {
		return price;
	}

	/**
	 * The modify path in main and the test overwrite the order's price here with the user's price
	 * before handing it to autoModifyExistingOrder.
	 */
	public void setPrice(Double price) {
		this.price = price;
	}

	@Override
	public String toString() {
		return "OpenOrderDetails [exchange=" + exchange + ", stockName=" + stockName + ", orderId=" + orderId
				+ ", product=" + product + ", quantity=" + quantity + ", accountId=" + accountId
				+ ", transactionType=" + transactionType + ", status=" + status + ", time=" + time + ", price="
				+ price + "]";
	}
}
