// Stand-in for the Baidu Map SDK's DrivingRouteLine: a driving route and its steps (each with its instructions).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

public class DrivingRouteLine extends RouteLine<DrivingRouteLine.DrivingStep> {

    public static class DrivingStep extends RouteStep {
        private String instructions;

        public String getInstructions() {
            return instructions;
        }
    }
}
