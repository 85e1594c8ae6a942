/*
 * Lists Doctor records and, in check mode, lets the user pick several of them. Selection is
 * tracked as row positions kept apart from the doctor list. getTotalPoints and getSelectedIds read
 * the doctors at those positions. getView shows a checkbox instead of the right arrow when
 * checkMode is true, and draws the checked image for selected positions.
 */
package com.prinomex.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prinomex.R;
import com.prinomex.bean.Doctor;

import java.util.ArrayList;
import java.util.List;

public class DoctorAdapter extends BaseAdapter {

    class DoctorViewHolder {
        public TextView title;
        public TextView name;
        public TextView clinic;
        public TextView hospital;
        public TextView goodAt;
        public TextView person;
        public ImageView doctorFace;
        public TextView point;
        public ImageView check;
        public ImageView rightArrow;
    }

    private List<Doctor> doctors;
    /**
     * Holds row positions, not doctors, so entries stay tied to indices in doctors; the same
     * position can appear twice.
     */
    private List<Integer> selectedPositions;
    private Context context;
    private boolean checkMode;

    /**
     * The doctor list starts null, so getCount returns 0 until addDoctors supplies data.
     */
    public DoctorAdapter(Context context, boolean checkMode) {
        this.context = context;
        this.checkMode = checkMode;
        this.selectedPositions = new ArrayList<Integer>();
    }

    public void addDoctors(List<Doctor> doctors) {
        if (doctors == null) {
            return;
        }
        // The first non-null list is adopted as is, and later batches are appended into that same
        // list.
        if (this.doctors == null) {
            this.doctors = doctors;
        } else {
            this.doctors.addAll(doctors);
        }
        notifyDataSetChanged();
    }

    /**
     * Adds without a duplicate check, so a row selected twice is counted twice in totals and ids.
     */
    public void selectPosition(int position) {
        selectedPositions.add(position);
        notifyDataSetChanged();
    }

    public boolean hasSelection() {
        return !selectedPositions.isEmpty();
    }

    /**
     * Taking Integer makes remove use List.remove(Object), deleting one matching value rather than
     * the element at that index.
     */
    public void deselectPosition(Integer position) {
        selectedPositions.remove(position);
        notifyDataSetChanged();
    }

    public boolean isSelected(Integer position) {
        return selectedPositions.contains(position);
    }

    /**
     * Sums each selected doctor's points string parsed as an integer, e.g. selected doctors with
     * "20" and "35" give 55; a non-numeric string throws NumberFormatException.
     */
    public int getTotalPoints() {
        int result = 0;
        if (!selectedPositions.isEmpty()) {
            for (Integer position : selectedPositions) {
                result += Integer.valueOf(doctors.get(position).points);
            }
        }
        return result;
    }

    /**
     * Joins selected doctor ids in selection order with "#", e.g. ids 12 then 7 give "12#7"; with
     * no selection the result is "".
     */
    public String getSelectedIds() {
        String result = "";

        if (!selectedPositions.isEmpty()) {
            for (Integer position : selectedPositions) {
                Doctor doctor = doctors.get(position);
                result += (TextUtils.isEmpty(result) ? doctor.doctor_id : ("#" + doctor.doctor_id));
            }
        }

        return result;
    }

    @Override
    public int getCount() {
        return doctors == null ? 0 : doctors.size();
    }

    public Doctor getDoctor(int position) {
        return doctors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return getDoctor(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DoctorViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the parent's layout params are not applied to the
            // row root.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_recommend_doctor, null);
            holder = createViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DoctorViewHolder) convertView.getTag();
        }


        Doctor doctor = getDoctor(position);
        holder.title.setText(doctor.title);
        holder.clinic.setText(doctor.clinic_name);
        holder.goodAt.setText(doctor.good_at);
        holder.hospital.setText(doctor.hospital);
        holder.name.setText(doctor.name);
        holder.person.setText(String.valueOf(doctor.purchase_num));
        holder.point.setText(doctor.points);
        // checkMode decides which of checkbox and arrow is shown; the other is GONE so it takes no
        // space.
        holder.check.setVisibility(checkMode ? View.VISIBLE : View.GONE);
        holder.rightArrow.setVisibility(checkMode ? View.GONE : View.VISIBLE);

        // Set on every bind so a recycled row does not keep the previous row's checked image.
        holder.check.setImageResource(selectedPositions.contains(position) ? R.drawable.v2_btn_checkbox_checked : R.drawable.v2_btn_checkbox_empty);

        // Glide loads the doctor's image into the row's ImageView asynchronously.
        Glide.with(context).load(doctor.image).into(holder.doctorFace);

        return convertView;
    }

    private DoctorViewHolder createViewHolder(View view) {
        DoctorViewHolder holder = new DoctorViewHolder();
        holder.title = (TextView) view.findViewById(R.id.title);
        holder.clinic = (TextView) view.findViewById(R.id.clinic);
        holder.goodAt = (TextView) view.findViewById(R.id.good_at);
        holder.hospital = (TextView) view.findViewById(R.id.hospital);
        holder.name = (TextView) view.findViewById(R.id.name);
        holder.person = (TextView) view.findViewById(R.id.person);
        holder.doctorFace = (ImageView) view.findViewById(R.id.doctor_face);
        holder.point = (TextView) view.findViewById(R.id.point);
        holder.check = (ImageView) view.findViewById(R.id.check);
        holder.rightArrow = (ImageView) view.findViewById(R.id.right_arrow);
        return holder;
    }
}
