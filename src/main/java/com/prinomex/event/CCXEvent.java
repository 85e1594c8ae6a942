package com.prinomex.event;

import android.os.Message;

/**
 * Events posted on the EventBus. Each kind is an enum, so receivers switch over the constant;
 * a constant may carry a Message (what/arg1/arg2/obj) set by the sender just before posting.
 * The constants are singletons, so the message is the one set by the latest sender.
 */
public interface CCXEvent {

    Message getMessage();

    void setMessage(Message message);

    /** General events posted between screens, services and managers. */
    enum GeneralEvent implements CCXEvent {
        EVENT_ADD_ARTICLE_FLOWER,
        EVENT_ADD_ARTICLE_SUCCESS,
        EVENT_ALBUM_COMMENT_REPLY_PAGE_ADD_FAVOUR,
        EVENT_ALBUM_REPLY_COMMENT_SUCCESS,
        EVENT_ALLOW_OPEN_FM_RADIO,
        EVENT_ALL_TARGET_POSITION,
        EVENT_ARTICLE_ATTENTION_OR_FAVOUR_CHANGED,
        EVENT_ARTICLE_DELETED,
        EVENT_ARTICLE_INNER_COMMENT_CHANGED,
        EVENT_ARTICLE_MODIFY_OR_ADD_DRAFT,
        EVENT_ARTICLE_OUTER_COMMENT_CHANGED,
        EVENT_ARTICLE_TOGGLE_FAVOUR_CHANGED,
        EVENT_ARTICLE_UI_PAUSE,
        EVENT_BLOCK_LIST_CHANGED,
        EVENT_CHANGE_TO_MY_LOCATION,
        EVENT_CHANNEL_HAS_CHANGED,
        EVENT_CLOSE_ALL_ACTIVITY,
        EVENT_COMMENT_DOCTOR_SUCCESS,
        EVENT_COMPLETE_REQUEST_SYSTEM_SETTING,
        EVENT_CREATE_ORDER_QUESTION_SUCCESS,
        EVENT_CREATE_QUESTION_SUCCESS,
        EVENT_CURRENT_TARGET_CHANGE,
        EVENT_CURRENT_TIME_CHANGE,
        EVENT_DELETE_COMMENT_SUCCESS,
        EVENT_GET_PUSH_ID_SUCCESS,
        EVENT_HAS_COME_IN_APP_FROM_HUAWEI_PUSH,
        EVENT_IMAGE_LOAD_TYPE_CHANGED,
        EVENT_JOIN_CHANGED,
        EVENT_MODIFY_ALBUM_COMMENT_SUCCESS,
        EVENT_MODIFY_ARTICLE_SUCCESS,
        EVENT_MODIFY_COMMENT_SUCCESS,
        EVENT_MODIFY_USER_INFO_SUCCESS,
        EVENT_MSG_HAS_SEND,
        EVENT_NEED_MODIFY_IMAGE_ORIENTATION,
        EVENT_NEED_REFRESH_AF_STATUS,
        EVENT_NEWS_COMMENT_REPLY_PAGE_ADD_FAVOUR,
        EVENT_NEWS_FAVOUR_AND_COMMENT_UPDATE_SUCCESS,
        EVENT_NEWS_INFO_ADD_FAVOUR,
        EVENT_NEWS_REPLY_COMMENT_SUCCESS,
        EVENT_NEW_DOCTOR_REPLIES,
        EVENT_NEW_NOTICE,
        EVENT_NEW_PRIVATE_MSG_REPLIES,
        EVENT_NOTICE_TAG_CHANGED,
        EVENT_NOT_ALLOW_OPEN_FM_RADIO,
        EVENT_ON_CLICK_ITEM_OF_ROUTE_LINE,
        EVENT_ON_CLICK_TIME_WIDGET,
        EVENT_ON_DEVICE_REGEISTER_SUCCESS,
        EVENT_OPEN_TARGET_MENU,
        EVENT_PAY_SUCCESS,
        EVENT_PLAYER_STATUS_CHANGED,
        EVENT_READ_ARTICLE_COMMENT,
        EVENT_REFRESH_LOCATION,
        EVENT_REFRESH_MY_PROBLEMS_STATUS,
        EVENT_REFRESH_MY_XYQ_HOME,
        EVENT_REQUEST_WEATHER,
        EVENT_REQUEST_WEATHER_SUCCESS,
        EVENT_SET_HOME_ADDRESS_SUCCESS,
        EVENT_SHOP_CART_AMOUNT_CHANGED,
        EVENT_STOP_TIMING,
        EVENT_SUBMIT_EXCEPTION_LOG,
        EVENT_UPDATE_MAIN_PAGE_MINE_POINT,
        EVENT_WIFI_TO_MOBILE_NETWORK,
        Event_ATTENTION_OLD_SUCCESS;

        private Message message;

        @Override
        public Message getMessage() {
            return message;
        }

        @Override
        public void setMessage(Message message) {
            this.message = message;
        }
    }

    /** Events of the home page: location results and the urgent-request mode. */
    enum IndexFragmentEvent implements CCXEvent {
        EVENT_CONTINUE_URGENT_REQUEST,
        EVENT_CONTINUE_URGENT_REQUEST_TIMEOUT,
        EVENT_GET_LOCATION_SUCCESS,
        EVENT_URGENT_MODEL_LOCATION_SUCCESS,
        EVENT_URGENT_REQUEST_CLOSE,
        EVENT_URGENT_REQUEST_OPEN;

        private Message message;

        @Override
        public Message getMessage() {
            return message;
        }

        @Override
        public void setMessage(Message message) {
            this.message = message;
        }
    }

    /** Events raised by pushed messages (urgent requests and their replies). */
    enum ReceiverEvent implements CCXEvent {
        EVENT_RECEIVE_URGENT_REPLAY,
        EVENT_RECEIVE_URGENT_REQUEST;

        private Message message;

        @Override
        public Message getMessage() {
            return message;
        }

        @Override
        public void setMessage(Message message) {
            this.message = message;
        }
    }

    /** Events of the step counter and of sport-record submission. */
    enum SportEvent implements CCXEvent {
        EVENT_COMPLETE_SPORT_SUBMIT,
        EVENT_COMPLETE_SPORT_SUBMIT_FAIL,
        EVENT_STEP_CHANGE,
        EVENT_STEP_PAUSE,
        EVENT_STEP_RESTART,
        EVENT_STEP_START,
        EVENT_STEP_STOP;

        private Message message;

        @Override
        public Message getMessage() {
            return message;
        }

        @Override
        public void setMessage(Message message) {
            this.message = message;
        }
    }

}
