/*
 * Base for the app's screens: it keeps each screen registered with Config.activityManager for its
 * lifetime, replaces the action bar with the activity_title layout, and turns View.OnClickListener
 * callbacks into onViewClick(id) calls. Subclasses register this as the listener on their views
 * and switch on the id. The navigation helpers start screens, and skipCloseOtherActivity also
 * finishes every tracked one.
 */
package cn.sysarel.de.patient.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.sysarel.de.patient.Config;
import cn.sysarel.de.patient.R;

/**
 * 所有页面的基类：自定义标题栏，点击事件交给 onViewClick
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {
    protected TextView mLeftTv;// 返回
    protected TextView mTitleTv;// 标题
    protected TextView mRightTv;// 右边按钮，页面需要时才显示

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the title bar is built, and removed in onDestroy, so popAllActivity
        // can reach every live screen.
        Config.activityManager.pushActivity(this);
        setCustomActionBar();
    }

    /**
     * 自定义标题栏，子类重写时先调用 super
     */
    protected void setCustomActionBar() {
        ActionBar mActionBar = getActionBar();
        // Needs a theme that has an action bar, since getActionBar() is used without a null check.
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        View mCustomView = LayoutInflater.from(this).inflate(R.layout.activity_title, null);
        mLeftTv = (TextView) mCustomView.findViewById(R.id.tv_menu_left);
        mTitleTv = (TextView) mCustomView.findViewById(R.id.tv_title);
        mRightTv = (TextView) mCustomView.findViewById(R.id.tv_menu_right);
        // The title comes from the activity's label; subclasses may overwrite mTitleTv after
        // calling super.
        mTitleTv.setText(getTitle());
        mRightTv.setVisibility(View.INVISIBLE);
        mLeftTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mActionBar.setCustomView(mCustomView);
    }

    @Override
    public void onClick(View v) {
        onViewClick(v.getId());
    }

    protected abstract void onViewClick(int viewId);

    public void showActivity(Activity aty, Class<?> cls) {
        aty.startActivity(new Intent(aty, cls));
    }

    public void skipActivity(Activity aty, Class<?> cls) {
        // Only starts the target, like showActivity; the calling screen stays open.
        showActivity(aty, cls);
    }

    public void skipActivity(Activity aty, Class<?> cls, Bundle extras) {
        Intent intent = new Intent(aty, cls);
        intent.putExtras(extras);
        aty.startActivity(intent);
    }

    /**
     * 跳转并关闭其他打开的页面
     */
    public void skipCloseOtherActivity(Activity aty, Class<?> cls) {
        // The new screen is started before the pop, and its own onCreate, which adds it to the
        // list, runs after this method returns, so the clear leaves it alone.
        showActivity(aty, cls);
        Config.activityManager.popAllActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Config.activityManager.removeActivity(this);
    }
}
