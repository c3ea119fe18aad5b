/*
 * Carries the parsed command-line values for one stock: every field but stockType is fixed by the
 * constructor, and stockType is filled later through its setter. Quantity and the three prices are
 * boxed and stay null when the argument was not given.
 */
package demo.automation.trade.model;

/**
 * What the user enters for one "EXCHANGE:SYMBOL" stock. stockType holds the side of the order that
 * TriggerOrder last found for it.
 */
public class TradeEntries {

	private String stockName;
	private Integer stockQuantity;
	private String stockProduct;
	/**
	 * main sets this true exactly when a user price word exists, so userPriceValue is then
	 * non-null.
	 */
	private boolean userPrice;
	private Double userPriceValue;
	/**
	 * Step for rounding: the test expects a fill of 100.03 with step 0.05 and offset 0.5 to give
	 * 100.55.
	 */
	private Double roundValue;
	private Double executedPriceValue;
	/**
	 * Null until setStockType is called.
	 */
	private String stockType;

	public TradeEntries(String stockName, Integer stockQuantity, String stockProduct, boolean userPrice,
			Double userPriceValue, Double roundValue, Double executedPriceValue) {
		this.stockName = stockName;
		this.stockQuantity = stockQuantity;
		this.stockProduct = stockProduct;
		this.userPrice = userPrice;
		this.userPriceValue = userPriceValue;
		this.roundValue = roundValue;
		this.executedPriceValue = executedPriceValue;
	}

	public String getStockName() {
		return stockName;
	}

	public Integer getStockQuantity() {
		return stockQuantity;
	}

	public String getStockProduct() {
		return stockProduct;
	}

	public boolean isUserPrice() {
		return userPrice;
	}

	public Double getUserPriceValue() {
		return userPriceValue;
	}

	public Double getRoundValue() {
		return roundValue;
	}

	public Double getExecutedPriceValue() {
		return executedPriceValue;
	}

	public String getStockType() {
		return stockType;
	}

	public void setStockType(String stockType) {
		this.stockType = stockType;
	}
}
