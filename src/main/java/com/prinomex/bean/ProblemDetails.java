/*
 * Holds a consultation's details, with its messages in content as a list of string maps, and turns
 * those maps into the chat element list for display. convertQuestionElements walks the messages in
 * order. It inserts a date element before the first message and before any message whose gap from
 * the previous timestamp is reported as more than 30 minutes. It then adds one element per
 * message, chosen by type and direction.
 */
package com.prinomex.bean;

import android.text.TextUtils;

import com.prinomex.secure.SecureUtils;
import com.prinomex.util.CCXUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProblemDetails implements Serializable {
    public String doctor_title;
    public String hospital;
    public String doctor_id;
    public String assess;// 评价 null，
    public String refund;// null, // 是否退款
    public String need_assess;// null, // 是否评价 Y/N
    public String status;// 0, // null 1 下发起止对话任务单 0 正常结束的对话
    public String clinic_no;
    public String doctor_image;
    public String doctor_name;
    public String clinic_name;
    public int star;// null, // 星级
    public ArrayList<HashMap<String, String>> content;
    /**
     * Returns null, not an empty list, when content is null or empty. Each entry is handled inside
     * its own try. A bad entry is logged and skipped, and the rest still convert; examples are a
     * missing type or a timestamp with no dot. Entries whose type is not image, text or audio add
     * no message element.
     */
    public List<QuestionElement> convertQuestionElements(){
        if (content == null || content.isEmpty()){
            return null;
        }
        List<QuestionElement> result = new ArrayList<>(content.size());
        String lastTime = "";
        for (HashMap<String, String> oneMap : content) {
            try {
                String type = oneMap.get("type");
                String direction = oneMap.get("direction");
                String current = oneMap.get("timestamp");
                // 1800000 ms is 30 minutes; CCXUtil.getTimeDistance works out the gap between the
                // two timestamps. The header text is the timestamp cut at its first dot, which
                // drops the milliseconds.
                if (TextUtils.isEmpty(lastTime)
                        || CCXUtil.getTimeDistance(current, lastTime, "yyyy-MM-dd HH:mm:ss.SSS") > 1800000L) {
                    ElementDate e = new ElementDate();
                    e.date = current.substring(0, current.indexOf("."));
                    result.add(e);
                }
                // the timestamp counts as seen even if the entry below fails
                lastTime = current;

                // Direction "p" puts the message on the right. Any other direction, including
                // null, puts it on the left with the doctor's face image. Audio always goes on the
                // left and starts unread. An image entry with an empty file becomes a text
                // placeholder. Image file values go through SecureUtils.decrypt before use as
                // URLs, while audio file values are used as given.
                boolean isRight = "p".equals(direction);
                if (type.equals("image") && isRight) {
                    if (TextUtils.isEmpty(oneMap.get("file"))) {
                        ElementRightText e = new ElementRightText();
                        e.text = "图片因隐私问题无法显示";
                        result.add(e);
                    }else{
                        ElementRightImage e = new ElementRightImage();
                        e.imageUrl = SecureUtils.decrypt(oneMap.get("file"));
                        result.add(e);
                    }
                } else if (type.equals("image")) {
                    if (TextUtils.isEmpty(oneMap.get("file"))) {
                        ElementLeftText e = new ElementLeftText();
                        e.text = "图片因隐私问题无法显示";
                        result.add(e);
                    }else {
                        ElementLeftImage e = new ElementLeftImage();
                        e.doctorFaceUrl = doctor_image;
                        e.imageUrl = SecureUtils.decrypt(oneMap.get("file"));
                        result.add(e);
                    }
                } else if (type.equals("text") && isRight) {
                    ElementRightText e = new ElementRightText();
                    e.text = oneMap.get("text");
                    result.add(e);
                } else if (type.equals("text")) {
                    ElementLeftText e = new ElementLeftText();
                    e.text = oneMap.get("text");
                    e.doctorFaceUrl = doctor_image;
                    result.add(e);
                } else if (type.equals("audio")) {
                    ElementLeftAudio e = new ElementLeftAudio();
                    e.audioUrl = oneMap.get("file");
                    e.doctorFaceUrl = doctor_image;
                    e.isRead = false;
                    result.add(e);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
