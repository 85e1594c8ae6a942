// Stand-in for the Baidu Map SDK's TransitRouteLine: a public-transport route and its steps (walk, bus or subway,
// with instructions, length and the ride's vehicle).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.search.core.VehicleInfo;

public class TransitRouteLine extends RouteLine<TransitRouteLine.TransitStep> {

    public static class TransitStep extends RouteStep {
        public enum TransitRouteStepType {
            BUSLINE,
            SUBWAY,
            WAKLING
        }

        private TransitRouteStepType stepType;
        private String instructions;
        private VehicleInfo vehicleInfo;

        public TransitRouteStepType getStepType() {
            return stepType;
        }

        public String getInstructions() {
            return instructions;
        }

        /** The ride of a bus or subway step; null for a walk. */
        public VehicleInfo getVehicleInfo() {
            return vehicleInfo;
        }
    }
}
