/*
 * Computes when membership from a sequence of purchase orders ends. Orders that begin before the
 * running end are stacked onto it, and the span restarts at any order that begins after it.
 */
package com.velrania.pay.base.order;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class IAPMembershipCalculator {
    // Membership end across all orders; Instant.MIN if there are none or an order has no time.
    public static Instant calculateMaxDuration(List<IAPPurchaseOrder> events) {
        if (events == null || events.isEmpty()) {
            return Instant.MIN;
        }

        // Removes nulls from the caller's list in place, so the list must be modifiable.
        events.removeIf(Objects::isNull);
        Instant maxEndTime = Instant.MIN;
        for (IAPPurchaseOrder event : events) {
            Date orderTime = event.getOrderTime();
            if (orderTime == null) {
                return Instant.MIN;
            }
            Instant startTime = Instant.ofEpochMilli(orderTime.getTime());
            Instant endTime = calculateOrderEnd(event);
            // Orders are taken in list order and are not sorted, and only a strictly later start
            // restarts the span. For example, 30-day orders at days 0, 10 and 70 give running ends
            // of day 30, day 60 and day 100.
            if (startTime.isAfter(maxEndTime)) {
                maxEndTime = endTime;
            } else {
                // Stacking adds only the duration in seconds; free-trial days count only when an
                // order restarts the span.
                maxEndTime = maxEndTime.plus(event.getDuration(), ChronoUnit.SECONDS);
            }
        }
        return maxEndTime;
    }

    private static Instant calculateOrderEnd(IAPPurchaseOrder order) {
        Instant start = Instant.ofEpochMilli(order.getOrderTime().getTime());
        int freeTrialDay = order.getFreeTrialDays();
        if (freeTrialDay > 0) {
            return start.plus(freeTrialDay, ChronoUnit.DAYS);
        }
        return start.plus(order.getDuration(), ChronoUnit.SECONDS);
    }
}
