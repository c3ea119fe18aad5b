package demo.automation.trade.actions;

import java.util.Arrays;
import java.util.List;

/**
 * The Kite order statuses of an order that is still working.
 */
public class OrderStatuses {

	public static List<String> getOpenOrderNames() {
		return Arrays.asList("PUT ORDER REQ RECEIVED", "VALIDATION PENDING", "OPEN PENDING", "MODIFY VALIDATION PENDING",
				"MODIFY PENDING", "TRIGGER PENDING", "OPEN");
	}
}
