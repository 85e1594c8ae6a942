// Stand-in for the Baidu Map SDK's TransitRoutePlanOption: start, end, city and policy of a public-transport
// route search.
package com.baidu.mapapi.search.route;

public class TransitRoutePlanOption {
    /** What the route search favours. */
    public enum TransitPolicy {
        EBUS_TIME_FIRST,
        EBUS_TRANSFER_FIRST,
        EBUS_WALK_FIRST,
        EBUS_NO_SUBWAY
    }

    PlanNode from;
    PlanNode to;
    String city;
    TransitPolicy policy = TransitPolicy.EBUS_TIME_FIRST;

    public TransitRoutePlanOption from(PlanNode from) {
        this.from = from;
        return this;
    }

    public TransitRoutePlanOption to(PlanNode to) {
        this.to = to;
        return this;
    }

    public TransitRoutePlanOption city(String city) {
        this.city = city;
        return this;
    }

    public TransitRoutePlanOption policy(TransitPolicy policy) {
        this.policy = policy;
        return this;
    }
}
