/*
 * Puts a shared top bar (title, back button, right-side text and icon buttons) around each
 * subclass's own layout. onCreate sets the frame layout, finds the bar views, inflates the
 * subclass layout from getContentView into the content frame, and only then calls init, so init
 * can already use the bar setters. Bar clicks go through three optional listener fields that are
 * read at click time, so the setters work whether they are called during init or later.
 */
package cn.qualania.wzp;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class BaseActivity extends Activity {
    ImageButton ibt_right;
    ImageButton ib_back;
    TextView tvTitle;
    FrameLayout viewContent;
    LinearLayout toolbar;
    TextView tv_right;
    OnClickListener onClickListenerBackAction;
    OnClickListener onClickListenerTopRightIcon;
    OnClickListener onClickListenerTopRightText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_top_bar);
        viewContent = findViewById(R.id.viewContent);
        tvTitle = findViewById(R.id.tv_title);
        ib_back = findViewById(R.id.ib_back);
        ibt_right = findViewById(R.id.ibt_right);
        tv_right = findViewById(R.id.tv_right);
        toolbar = findViewById(R.id.toolbar);

        // Passing viewContent as the root attaches the subclass layout to the content frame, so
        // findViewById calls made in init can find the subclass views.
        LayoutInflater.from(this).inflate(getContentView(),viewContent);

        // init runs after the content is inflated but before the click handlers are set; the
        // handlers don't capture listener values, so listeners installed here still take effect.
        init(savedInstanceState);

        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no back listener installed, the back button just closes the activity; an
                // installed listener replaces that default entirely.
                if (onClickListenerBackAction != null) {
                    onClickListenerBackAction.onClick();
                } else {
                    finish();
                }
            }
        });
        ibt_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListenerTopRightIcon != null) {
                    onClickListenerTopRightIcon.onClick();
                }
            }
        });

        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListenerTopRightText != null) {
                    onClickListenerTopRightText.onClick();
                }
            }
        });
    }

    protected void setNavTitle(String title){
        // A null or empty title is ignored and the previous title stays.
        if(!TextUtils.isEmpty(title)){
            tvTitle.setText(title);
        }
    }

    protected void hideTopBar(){
        toolbar.setVisibility(View.GONE);
    }

    protected void setTopRightButtonText(String title, OnClickListener onClickListenerTopRightText){
        tv_right.setText(title);
        tv_right.setVisibility(View.VISIBLE);
        this.onClickListenerTopRightText = onClickListenerTopRightText;
    }
    protected void setTopRightButtonIcon(String iconName, OnClickListener onClickListenerTopRightIcon) {
        ibt_right.setVisibility(View.VISIBLE);
        // getIdentifier returns 0 when no mipmap with that name exists in this package.
        int drawableId = getResources().getIdentifier(iconName,"mipmap", getPackageName());
        ibt_right.setImageResource(drawableId);
        this.onClickListenerTopRightIcon = onClickListenerTopRightIcon;
    }

    protected void setTopBackButtonIcon(OnClickListener onClickListener) {
        this.onClickListenerBackAction = onClickListener;
    }

    protected abstract int getContentView();

    protected void hideRightButton(){
        tv_right.setVisibility(View.GONE);
        ibt_right.setVisibility(View.GONE);
    }

    protected abstract void init(Bundle savedInstanceState);

    public interface OnClickListener {
        void onClick();
    }
}
