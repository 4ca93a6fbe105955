/*
 * Lists a book's lessons as numbered rows. clearLessons and addLessons each trigger a redraw, and
 * addLessons appends, so replacing the list takes a clear first. Each row shows a 1-based index
 * and the lesson title, with its download layout and both status icons always hidden.
 */
package com.vallevel.standard.service.activity.collection;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallevel.standard.service.database.contract.Lesson;
import com.vallevel.standard.service.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class LessonListAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    Typeface lessonTypeface;

    List<Lesson> lessons = new ArrayList<Lesson>();

    boolean downloadMode = false;

    public LessonListAdapter(Context context){
        this.context = context;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        lessonTypeface = Typeface.createFromAsset(context.getAssets(),
                "fonts/LatoRegular.ttf");
    }

    public void clearLessons(){
        this.lessons.clear();
        notifyDataSetChanged();
    }

    /**
     * Lessons must not be null; they are added after any already present.
     */
    public void addLessons(List<Lesson> lessons){
        this.lessons.addAll(lessons);
        notifyDataSetChanged();
    }

    public void setDownloadMode(boolean downloadMode){
        this.downloadMode = downloadMode;
    }

    @Override
    public int getCount() {
        return lessons.size();
    }

    @Override
    public Lesson getItem(int position) {
        return lessons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LessonViewHolder holder;

        // Row numbers start at 1: position 0 shows "1" and position 9 shows "10".
        int index = position + 1;

        if (convertView == null) {
            holder = new LessonViewHolder();

            convertView = inflater.inflate(R.layout.item_course_book_info_lession_list, null);
            holder.titleText = (TextView) convertView.findViewById(R.id.courseBookLessonTitle);
            // Typefaces are set only at inflation, because every row uses the same one and
            // recycled rows keep it.
            holder.titleText.setTypeface(lessonTypeface);

            holder.indexText = (TextView) convertView.findViewById(R.id.courseBookLessonIndex);

            holder.indexText.setTypeface(lessonTypeface);

            holder.statusIcon = (ImageView) convertView.findViewById(R.id.downloadStatus);
            holder.warningIcon = (ImageView) convertView.findViewById(R.id.downloadWarning);

            holder.downloadLayout = convertView.findViewById(R.id.downloadLayout);
            convertView.setTag(holder);
        }else{
            holder = (LessonViewHolder) convertView.getTag();
        }

        String title = "";
        Lesson lesson  = lessons.get(position);
        title = lesson.getTitle();

        holder.indexText.setText("" + index);

        holder.titleText.setText(title);

        // These views are hidden on every bind, so a recycled row never shows them.
        holder.warningIcon.setVisibility(View.GONE);
        holder.downloadLayout.setVisibility(View.GONE);

        holder.statusIcon.setVisibility(View.GONE);

        return convertView;
    }

    class LessonViewHolder {
        TextView titleText;
        ImageView statusIcon;
        ImageView warningIcon;
        TextView indexText;
        View downloadLayout;
    }
}
