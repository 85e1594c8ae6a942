/*
 * Shows consultation questions with title, gender, age, clinic, creation time and a coloured
 * status label. The label and its colour are derived from the unread, need_assess and status
 * fields. Each mark method edits those fields in place on the first question with a matching
 * order_id and redraws, so the row changes without reloading the list.
 */
package com.prinomex.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.bean.Problem;

import java.util.List;

public class QuestionAdapter extends BaseAdapter {

  private Context context;
  private List<Problem> problems;

  public QuestionAdapter(Context ctx){
    context = ctx;
  }

  public void setProblems(List<Problem> problems){
    this.problems = problems;
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return problems == null ? 0 : problems.size();
  }

  @Override
  public Object getItem(int position) {
    return getProblem(position);
  }

  public Problem getProblem(int position){
    return problems.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    QuestionViewHolder holder = null;
    if(convertView == null){
      convertView = LayoutInflater.from(context).inflate(R.layout.item_question, null);
      holder = createHolder(convertView);
      convertView.setTag(holder);
    } else {
      holder = (QuestionViewHolder) convertView.getTag();
    }

    Problem problem = getProblem(position);
    holder.titleView.setText(problem.title);
    // Any gender other than "1" shows 女, and gender must be non-null because equals is called on
    // it.
    holder.sexView.setText(problem.gender.equals("1") ? "男" : "女");
    holder.ageView.setText(String.valueOf(problem.age) + "岁");
    holder.sectionView.setText(problem.clinic_name);
    holder.timeView.setText(problem.created_time);
    // Text and colour come from two if-chains that test the same conditions in the same order, so
    // a new status needs a branch in both.
    holder.statusView.setText(getStatusText(problem));
    holder.statusView.setTextColor(Color.parseColor(getStatusColor(problem)));

    return convertView;
  }

  private QuestionViewHolder createHolder(View rootView){
    QuestionViewHolder holder = new QuestionViewHolder();
    holder.titleView = (TextView) rootView.findViewById(R.id.title);
    holder.statusView = (TextView) rootView.findViewById(R.id.status);
    holder.sexView = (TextView) rootView.findViewById(R.id.sex);
    holder.ageView = (TextView) rootView.findViewById(R.id.age);
    holder.sectionView = (TextView) rootView.findViewById(R.id.section);
    holder.timeView = (TextView) rootView.findViewById(R.id.time);

    return holder;
  }

  /**
   * Status c with an empty need_assess shows 已关闭 unless the question is also marked unread.
   * problems must already be set.
   */
  public void markClosed(String orderID){
    for(Problem p : problems){
      if(p.order_id.equals(orderID)){
        p.status = "c";
        p.need_assess = "";
        break;
      }
    }

    notifyDataSetChanged();
  }

  public void markReplied(String orderID){
    for(Problem p : problems){
      // Matches the first question whose id fits and that is unread (X) or has status n. It
      // becomes s, shown as 已回复, and its unread mark is cleared.
      if(p.order_id.equals(orderID) && ("X".equals(p.unread) || "n".equals(p.status))){
        p.status = "s";
        p.unread = "";
        break;
      }
    }

    notifyDataSetChanged();
  }

  public void markUnread(String orderID){
    for(Problem p : problems){
      if(p.order_id.equals(orderID)){
        // An unread value of X makes the red 新回复 label win over every status.
        p.unread = "X";
        break;
      }
    }

    notifyDataSetChanged();
  }

  /**
   * Unread X outranks all statuses, and status c splits on need_assess: empty gives 已关闭 and X
   * gives 待评价. Any other value, including null, falls through the later tests and ends at the
   * empty string.
   */
  private String getStatusText(Problem problem){
    String status = problem.status;
    if("X".equals(problem.unread)){ // 新回复
      return "新回复";
    } else if("".equals(problem.need_assess) && "c".equals(status)){ // 已关闭
      return "已关闭";
    } else if("X".equals(problem.need_assess) && "c".equals(status)){ // 待评价
      return "待评价";
    } else if("s".equals(status) || "v".equals(status)){ // 已回复
      return "已回复";
    } else if("p".equals(status)){ // 系统举报
      return "系统举报";
    } else if("d".equals(status)){ // 已评价
      return "已评价";
    } else if("n".equals(status)){ // 新问题
      return "新问题";
    } else if("a".equals(status)){ // 已认领
      return "已认领";
    } else {
      return "";
    }
  }

  /**
   * Mirrors getStatusText branch for branch, and the grey fallback pairs with the empty label.
   */
  private String getStatusColor(Problem problem){
    String status = problem.status;
    if("X".equals(problem.unread)){ // 新回复
      return "#FE1D1C";
    } else if("".equals(problem.need_assess) && "c".equals(status)){ // 已关闭
      return "#9C4940";
    } else if("X".equals(problem.need_assess) && "c".equals(status)){ // 待评价
      return "#FF6808";
    } else if("s".equals(status) || "v".equals(status)){ // 已回复
      return "#0DA921";
    } else if("p".equals(status)){ // 系统举报
      return "#526A62";
    } else if("d".equals(status)){ // 已评价
      return "#5191FD";
    } else if("n".equals(status)){ // 新问题
      return "#0080FF";
    } else if("a".equals(status)){ // 已认领
      return "#165F98";
    } else {
      return "#9b9997";
    }
  }

  /**
   * A non-static inner class, so each holder keeps a reference to its adapter while the row view
   * holds it via setTag.
   */
  class QuestionViewHolder {
    public TextView titleView;
    public TextView statusView;
    public TextView sexView;
    public TextView ageView;
    public TextView sectionView;
    public TextView timeView;
  }
}
