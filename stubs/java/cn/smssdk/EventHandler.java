// Stand-in for Mob SMSSDK's EventHandler: receives the outcome of SMSSDK requests.
package cn.smssdk;

public class EventHandler {

    /**
     * @param event  SMSSDK.EVENT_GET_VERIFICATION_CODE or SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE
     * @param result SMSSDK.RESULT_COMPLETE or SMSSDK.RESULT_ERROR
     * @param data   the result, or a Throwable on error
     */
    public void afterEvent(int event, int result, Object data) {
    }
}
