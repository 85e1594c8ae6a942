/*
 * Shows the user's prop cards. afterViews shows the loading dialog and asks MineManager for the
 * cards. The callback dismisses the dialog and hands the cards to showCards, which fills or hides
 * a row for each card type. use acts on a row's button by the row id stored in its tag, and the
 * re-sign path asks the manager to apply a card and then reloads the list.
 */
package com.prinomex.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.MyCards;
import com.prinomex.manager.MineManager;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_my_prop)
public class MyPropActivity extends BaseActivity {
    @ViewById
    LinearLayout rootLayout;
    @Bean
    MineManager mineManager;
    @ViewById
    View emptyView;

    @AfterViews
    void afterViews() {
        setupActionBar("我的道具", true, -1, -1, -1, false);
        // Either callback in loadMyProp dismisses this dialog. After a successful re-sign it stays
        // up until the reload finishes.
        loadingDialog.show();
        loadMyProp();
    }

    private void loadMyProp() {
        mineManager.getMyProp(new IDataCallBack() {
            @Override
            public void onSuccess(Object o) {
                // The callback has a raw type, so the result is cast to MyCards, and any other
                // type throws ClassCastException.
                onCardsLoaded((MyCards) o);
            }

            public void onCardsLoaded(MyCards cards) {
                loadingDialog.dismiss();
                showCards(cards);
            }

            @Override
            public void onError(int code, String message) {
                loadingDialog.dismiss();
                // A null or empty message skips the toast, but the dialog is dismissed either way.
                if (!TextUtils.isEmpty(message))
                    showWarnToastLong(message);
            }
        });
    }

    public void showCards(MyCards cards) {
        // Null cards show the empty view and leave every row as it was.
        if (cards == null) {
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        emptyView.setVisibility(View.GONE);
        // The four arrays are parallel by index: 0 is re-sign, 1 change name, 2 doctor question
        // and 3 free flower.
        int count[] = new int[]{cards.Resign, cards.Change_name, cards.Doctor_question, cards.Free_flower};
        int ids[] = new int[]{R.id.reSign, R.id.changeName, R.id.doctor, R.id.flower};
        String names[] = new String[]{"补签卡", "改名卡", "免费问诊次数", "免费鲜花"};
        int drawableIDs[] = new int[]{R.drawable.icon_sign_missing_card, R.drawable.icon_modify_username_card,
                R.drawable.icon_remain_ask_question_card,R.drawable.rose_small};
        boolean noCard = true;
        for (int i = 0; i < count.length; i++) {
            // A nonzero count fills its row and a zero count hides it. Example: counts {0, 2, 0,
            // 0} show the change-name row as "x2", hide rows 0 and 3, and hide the empty view.
            if (count[i] != 0) {
                View item = findViewById(ids[i]);
                // Index 2's visibility is never changed here, whatever its count, so its row keeps
                // the layout's visibility.
                if (2 != i)
                    item.setVisibility(View.VISIBLE);
                ImageView imageView = (ImageView) item.findViewById(R.id.icon);
                TextView name = (TextView) item.findViewById(R.id.text);
                TextView num = (TextView) item.findViewById(R.id.num);
                Button button = (Button) item.findViewById(R.id.use);
                // The row id stored as the tag tells use which card was pressed.
                button.setTag(ids[i]);
                imageView.setImageResource(drawableIDs[i]);
                name.setText(names[i]);
                num.setText("x" + count[i]);
                if (3 == i) {
                    // INVISIBLE rather than GONE keeps the button's space in the flower row while
                    // offering no action.
                    button.setVisibility(View.INVISIBLE);
                }
                noCard = false;
            } else if (2 != i) {
                findViewById(ids[i]).setVisibility(View.GONE);
            }
        }
        // The empty view is shown only when every count was zero.
        emptyView.setVisibility(noCard ? View.VISIBLE : View.GONE);

    }

    public void use(View v) {
        // This reads back the row id set in showCards. The flower id matches no branch, so a press
        // there does nothing.
        int type = (Integer) v.getTag();
        if (type == R.id.reSign) {
            resignCard();
        } else if (type == R.id.changeName) {
            MyInfoActivity_.intent(this).start();
        } else if (type == R.id.doctor) {
            AskQuestionActivity_.intent(this).start();
        }
    }

    void resignCard() {
        loadingDialog.show();
        mineManager.requestResign(new IDataCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                // A successful use reloads the counts, and loadMyProp's callbacks dismiss the
                // dialog shown above.
                loadMyProp();
            }

            @Override
            public void onError(int code, String message) {
                loadingDialog.dismiss();
                if (!TextUtils.isEmpty(message))
                    showWarnToastLong(message);
            }
        });
    }
}
