/*
 * Builds the guide's five picture scenes as lists of MoveModel layers placed in one content view;
 * each list's index in pages is its guide page. Touch-helper callbacks then move these layers: a
 * drag slides the current and neighbouring pages relative to scale, a release snaps to the current
 * page, and a selection shows a page and selects its models. applyScale must run before
 * buildAllScenes, since it sets the content height and the shared MoveModel sizes. markStarted
 * gates the dog's frame animation, and a delayed handler message stops a restarted frame animation
 * after 4 seconds.
 */
package com.galvonex.guide;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import com.ocrm.im.R;
import com.galvonex.language.AppLanguageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理导航页面的图片动画
 */
public class GuideImageHelper extends GuideViewHelper {

    /**
     * Page width from applyScale; the scroll offsets treat it as the distance of one whole page.
     */
    private int scale;
    /**
     * One list of models per page, in the order addScene was called. Scroll and show logic index
     * it by page position and its two neighbours.
     */
    private List<List<MoveModel>> pages = new ArrayList<>();
    private ViewGroup contentView;
    private Activity activity;
    /**
     * Becomes true on the first markStarted call and is never reset.
     */
    private boolean started = false;
    /**
     * The dog layer of page 1, kept so its frame animation can be started and stopped directly.
     */
    private MoveModel firstModel;

    /**
     * Bound to the looper of the thread that builds this helper. Each message carries the
     * MoveModel whose frame animation it stops, and every message uses what=1.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MoveModel model = (MoveModel) msg.obj;
            stopAnimation(model);
        }
    };

    public GuideImageHelper(Activity activity) {
        contentView = (ViewGroup) activity.findViewById(R.id.act_main_content);
        this.activity = activity;
    }

    /**
     * 重新播放序列帧动画，4秒后停止
     *
     * @param model
     *            动画绑定的对象
     */
    private void startAnimation(final MoveModel model, final int resourceId) {
        // Posting to the image view runs the restart on its message queue. Calling stop before
        // start makes a running AnimationDrawable begin again from its first frame, since start
        // does nothing while it is running.
        model.getImageView().post(new Runnable() {

            @Override
            public void run() {
                model.getAnimationDrawable().stop();
                model.getAnimationDrawable().start();
            }
        });
        Message msg = new Message();
        msg.obj = model;
        msg.what = 1;
        // This model stops 4000 ms later unless stopAnimation removes the message first.
        messageHandler.sendMessageDelayed(msg, 4000);
    }

    /**
     * 停掉序列帧动画
     *
     * @param model
     *            动画绑定的对象
     */
    private void stopAnimation(MoveModel model) {
        // Removing every what=1 message also cancels the pending timed stops of other models, not
        // only this one.
        messageHandler.removeMessages(1);
        // A model whose current drawable is not an AnimationDrawable is left as it is.
        if (model.getImageView().getDrawable() instanceof AnimationDrawable) {
            AnimationDrawable drawable = (AnimationDrawable) model.getImageView().getDrawable();
            if (drawable.isRunning()) {
                drawable.stop();
            }
        }
    }

    /**
     * 第一个主要场景：狗
     */
    private void buildScene0() {

        List<MoveModel> viewModels = new ArrayList<>();
        // In this page, the dog is the only layer marked setAnimated and the only one given a
        // selection listener.
        firstModel = createModel(450, 535, R.drawable.guide_anim_view0_dog, 591).setViewLeft(474).setViewTop(115).setAnimated();
        firstModel.setOnSelectedListener(new MoveModel.OnSelectedListener() {

            @Override
            public boolean onSelectedChanged(boolean visible) {
                // Becoming visible starts the dog only after markStarted has run; becoming hidden
                // stops it every time.
                if (visible) {
                    if (isStarted(GuideImageHelper.this)) {
                        callStartDogAnimation(GuideImageHelper.this);
                    }
                } else {
                    callStopDogAnimation(GuideImageHelper.this);
                }
                return false;
            }
        });
        viewModels.add(firstModel);
        viewModels.add(createModel(298, 418, R.drawable.guide_v10_view0_windows, 293).setViewLeft(281).setViewTop(315));
        viewModels.add(createModel(205, 476, R.drawable.guide_v10_view0_cup, 441).setViewLeft(460).setViewTop(44));
        viewModels.add(createModel(321, 660, R.drawable.guide_v10_view0_chair, 449).setViewLeft(216).setViewTop(160));
        viewModels.add(createModel(253, 338, R.drawable.guide_v10_view0_desktop, 513).setViewLeft(352).setViewTop(200));
        viewModels.add(createModel(363, 516, R.drawable.guide_v10_view0_clock, 310).setViewLeft(158).setViewTop(62));
        // Layers with drawable 0 play a named animation instead of an image. Some names switch to
        // an _en variant when the app language is not Chinese.
        viewModels.add(createModel(216, 324, 0, 0).setAnimationName("guide_0_pop"));
        viewModels.add(createModel(375, 375, 0, 0).setOffset(99).setViewTop(750).setPadding(163)
                .setAnimationName(AppLanguageManager.isChinese() ? "guide_0_barrage" : "guide_0_barrage_en"));

        MoveModel model = createModel(0, 0, 0, 0).setAnimationName("guide_0_man");
        viewModels.add(model);
        model.setOffsetListener(new ManOffsetListener(model, 300, 375, 300, 375));

        addScene(viewModels);
    }

    /**
     * 第一页场景
     */
    private void buildScene00() {

        List<MoveModel> viewModels = new ArrayList<>();
        viewModels.add(createModel(450, 283, R.drawable.guide_v10_view00_background, 283).setViewLeft(117).setViewTop(402));
        viewModels.add(createModel(450, 316, R.drawable.guide_v10_view00_bottle, 363).setViewLeft(499).setViewTop(90));
        viewModels.add(createModel(450, 360, R.drawable.guide_v10_view00_bed, 463).setViewLeft(63).setViewTop(596));
        viewModels.add(createModel(450, 330, R.drawable.guide_v10_view00_clock, 283).setViewLeft(562).setViewTop(62));
        MoveModel model = createModel(450, 0, R.drawable.guide_v10_view00_man, 323).setViewLeft(196).setViewTop(380);
        viewModels.add(model);
        model.setOffsetListener(new ManOffsetListener(model, 0, 0, 300, 375));
        viewModels.add(createModel(216, 324, 0, 0).setAnimationName("guide_00_erp"));
        // buildAllScenes builds this scene first, so it becomes page 0.
        addScene(viewModels);
    }

    /**
     * 第二个场景：纸飞机
     */
    private void buildScene1() {

        List<MoveModel> viewModels = new ArrayList<>();
        viewModels.add(createModel(483, 639, R.drawable.guide_v10_view1_screen, 254).setViewLeft(164).setViewTop(158));
        viewModels.add(createModel(650, 479, R.drawable.guide_v10_view1_trash_can, 397).setViewLeft(397).setViewTop(158));
        viewModels.add(createModel(658, 397, R.drawable.guide_v10_view1_street_lamp, 171).setViewLeft(515).setViewTop(103));
        viewModels.add(createModel(346, 937, R.drawable.guide_v10_view1_clock, 246).setViewLeft(465).setViewTop(62));
        viewModels.add(createModel(382, 856, R.drawable.guide_v10_view1_road, 597).setViewLeft(129).setViewTop(492));
        viewModels.add(createModel(353, 697, R.drawable.guide_v10_view1_line1, 685).setViewLeft(338).setViewTop(117));
        viewModels.add(createModel(600, 450, R.drawable.guide_v10_view1_line2, 655).setViewLeft(405).setViewTop(117));
        viewModels.add(createModel(693, 335, R.drawable.guide_v10_view1_line3, 625).setViewLeft(472).setViewTop(117));

        MoveModel model = createModel(375, 375, 0, 0).setAnimationName(AppLanguageManager.isChinese() ? "guide_1_paper" : "guide_1_paper_en");
        viewModels.add(model);
        model.setOffsetListener(new ManOffsetListener(model, 300, 375, 305, 375));
        addScene(viewModels);
    }

    /**
     * 第三个场景，室内
     */
    private void buildScene2() {

        List<MoveModel> viewModels = new ArrayList<>();
        viewModels.add(createModel(486, 896, R.drawable.guide_v10_view2_wall, 195).setViewLeft(124).setViewTop(504));
        viewModels.add(createModel(455, 921, R.drawable.guide_v10_view2_clock, 292).setViewLeft(123).setViewTop(62));
        viewModels.add(createModel(890, 391, R.drawable.guide_v10_view2_cup, 554).setViewLeft(497).setViewTop(31));
        viewModels.add(createModel(923, 347, R.drawable.guide_v10_view2_bottle, 475).setViewLeft(542).setViewTop(59));
        viewModels.add(createModel(748, 561, R.drawable.guide_v10_view2_tea_table, 596).setViewLeft(462).setViewTop(163));
        viewModels.add(createModel(628, 732, R.drawable.guide_v10_view2_sofa, 468).setViewLeft(166).setViewTop(264));
        viewModels.add(createModel(798, 518, R.drawable.guide_v10_view2_trunk, 584).setViewLeft(246).setViewTop(125));

        MoveModel model = createModel(375, 375, 0, 0).setAnimationName(AppLanguageManager.isChinese() ? "guide_2_plane" : "guide_2_plane_en");
        viewModels.add(model);
        model = createModel(0, 0, 0, 0).setAnimationName(AppLanguageManager.isChinese() ? "guide_2_man" : "guide_2_man_en");
        viewModels.add(model);
        model.setOffsetListener(new ManOffsetListener(model, 305, 375, 280, 377));
        addScene(viewModels);
    }

    /**
     * 最后一个场景
     */
    private void buildScene3(Animator.AnimatorListener listener) {

        List<MoveModel> viewModels = new ArrayList<>();
        // The last page's background animation receives the caller's listener, so its start, end
        // or cancel reaches GuideActivity.
        viewModels.add(createModel(375, 375, 0, 0).setAnimationName(AppLanguageManager.isChinese() ? "guide_3_bg" : "guide_3_bg_en").setAnimatorListener(listener));

        final MoveModel man = createModel(0, 0, R.drawable.guide_anim_view3_man, 266).setViewLeft(224).setViewTop(304).setAnimated();
        man.setOffsetListener(new ManOffsetListener(man, 280, 377, 375, 375));
        // Slides the man right by 858 divided by the shared MoveModel ratio over 1800 ms, after
        // waiting 2200 ms. The same animator is reused on every selection.
        final ObjectAnimator transAnimator = ObjectAnimator.ofFloat(man.getImageView(), "translationX", 0,
                858.0F / MoveModel.getRatio()).setDuration(1800);
        transAnimator.setStartDelay(2200);
        man.setOnSelectedListener(new MoveModel.OnSelectedListener() {

            @Override
            public boolean onSelectedChanged(boolean visible) {
                if (visible) {
                    callStartAnimation(GuideImageHelper.this, man, R.drawable.guide_anim_view3_man);
                    // Resetting translationX before retargeting makes every replay start from the
                    // resting position.
                    man.getImageView().setTranslationX(0);
                    transAnimator.setTarget(man.getImageView());
                    transAnimator.start();
                } else {
                    // isStarted is also true during the 2200 ms start delay, while isRunning is
                    // still false, so a pending slide is cancelled as well.
                    if (transAnimator.isStarted() || transAnimator.isRunning()) {
                        transAnimator.cancel();
                    }
                    callStopAnimation(GuideImageHelper.this, man);
                }
                return false;
            }
        });
        viewModels.add(man);
        addScene(viewModels);
    }

    /**
     * 新增一整套动画场景，针对每个场景中的图片操作成一个List，添加到{@link #pages}中
     */
    private void addScene(List<MoveModel> viewModels) {
        // Views join contentView in list order, so later layers draw above earlier ones under
        // default child ordering.
        for (MoveModel viewModel : viewModels) {
            contentView.addView(viewModel.createView(activity));
        }
        pages.add(viewModels);
    }

    /**
     * 创建滚动的时候有关联动画的图片
     *
     * @param left
     *            基础left
     * @param top
     *            基础top
     * @param drawable
     *            图片资源ID
     * @param curFrame
     *            偏移初始值
     */
    private MoveModel createModel(float left, int top, int drawable, int curFrame) {
        return new MoveModel().setLeft(left).setTop(top).setDrawableRes(drawable).setOffset(curFrame);
    }

    /**
     * 显示某一个场景
     *
     * @param animate
     *            呈现的时候是否带切换动画
     * @param position
     *            要显示的页面
     */
    private void showScene(boolean animate, int position) {

        // For an animated selection of the last page while the helper reports visible, only the
        // previous page is hidden; the last page's models are not shown or selected here.
        if (isVisible() && animate && position == (pages.size() - 1)) {

            List<MoveModel> models = pages.get(position - 1);
            for (MoveModel model : models) {

                model.hide();
            }
            return;
        }

        // Otherwise the target page is shown with drag translation and alpha reset, and selected
        // only when animate is true; both neighbours are then hidden. With five pages, position 2
        // shows page 2 and hides pages 1 and 3, while position 0 hides only page 1.
        List<MoveModel> newViews = pages.get(position);
        for (MoveModel model : newViews) {
            model.show();

            model.getView().setTranslationX(0);
            model.getView().setAlpha(1);

            model.setSelected(animate);
        }

        if (position > 0) {
            List<MoveModel> oldViews = pages.get(position - 1);
            for (MoveModel model : oldViews) {

                model.hide();
            }
        }
        if (position < (pages.size() - 1)) {
            List<MoveModel> nextViews = pages.get(position + 1);
            for (MoveModel model : nextViews) {

                model.hide();
            }
        }
    }

    /**
     * 用于通知动画管理类，可见状态的改变
     *
     * @param visible
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);

        // Only becoming visible does anything here: every model of every page is hidden and
        // deselected.
        if (visible) {
            for (List<MoveModel> page : pages) {
                for (MoveModel model : page) {
                    model.hide();
                    model.setSelected(false);
                }
            }
        }
    }

    /**
     * 新增一整套引导页图片动画场景
     *
     * @param listener
     *            需要监听最后一个场景的动画状态
     */
    public void buildAllScenes(Animator.AnimatorListener listener) {
        buildScene00();
        buildScene0();
        buildScene1();
        buildScene2();
        buildScene3(listener);

        // Only page 0 is shown and selected; the other pages stay as created until a scroll or
        // selection reaches them.
        List<MoveModel> firstPage = pages.get(0);
        for (MoveModel model : firstPage) {

            model.show();
            model.setSelected(true);
        }
    }

    /**
     * 处理引导页的触摸滚动效果<br>
     * 用于控制图片在滚动的时候产生偏移
     */
    public void bindTouch(GuideTouchHelper touchHelper) {
        // Three listeners go on the same touch helper: scroll moves the layers, down/up snaps on
        // release, and selected runs the animated display.
        touchHelper.addScrollListener(createScrollListener()).addDownUpListener(createDownUpListener()).addSelectedListener(createSelectedListener());
    }

    /**
     * 标记图片处理动画
     */
    public void markStarted() {

        if (started) {
            return;
        }
        started = true;
    }

    /**
     * 把整体的比例应用到图片像素上
     *
     * @param scale
     *            用于计算所有的动画的偏移
     */
    public void applyScale(int scale) {

        this.scale = scale;

        // 当前view的高度被锁定成一个固定比例
        int scaleHeight = scale * 367 / 375;
        // With a scale of 1080 the height is 1080 * 367 / 375 = 1056. Multiplying first means
        // integer division loses only the final remainder.
        ViewGroup.LayoutParams contentLayout = contentView.getLayoutParams();
        contentLayout.height = scaleHeight;
        contentView.setLayoutParams(contentLayout);

        // These values are static on MoveModel, so every model, including ones built later, shares
        // the same width and height.
        MoveModel.setScreenWidth(scale);
        MoveModel.setContentHeight(scaleHeight);
    }

    /**
     * 启动第一个场景里面有序列帧的动画
     */
    private void startDogAnimation() {
        startAnimation(firstModel, R.drawable.guide_anim_view0_dog);
    }

    /**
     * 停掉第一个场景里面有序列帧的动画
     */
    private void stopDogAnimation() {
        stopAnimation(firstModel);
    }

    static boolean isStarted(GuideImageHelper helper) {
        return helper.started;
    }

    static void callShowScene(GuideImageHelper helper, boolean animate, int position) {
        helper.showScene(animate, position);
    }

    static void callStartDogAnimation(GuideImageHelper helper) {
        helper.startDogAnimation();
    }

    static void callStartAnimation(GuideImageHelper helper, MoveModel model, int resourceId) {
        helper.startAnimation(model, resourceId);
    }

    static void callStopDogAnimation(GuideImageHelper helper) {
        helper.stopDogAnimation();
    }

    static void callStopAnimation(GuideImageHelper helper, MoveModel model) {
        helper.stopAnimation(model);
    }

    /**
     * 创建一个手势监听器，处理图片的移动
     */
    private GuideTouchHelper.OnScrollListener createScrollListener() {

        return new GuideTouchHelper.OnScrollListener() {

            @Override
            public void onScroll(int position, float pixel) {

                // On the last page while visible, only a positive drag acts, moving the previous
                // page out by pixel - scale. A zero or negative drag there moves nothing.
                if ((position == (pages.size() - 1)) && isVisible()) {

                    if (pixel > 0) {

                        List<MoveModel> previousModels = pages.get(position - 1);
                        for (MoveModel previousModel : previousModels) {
                            previousModel.moveOut(pixel - scale);
                        }
                    }
                } else if (pixel == 0) {

                    // A settled scroll snaps the current page to offset 0.
                    List<MoveModel> nowModels = pages.get(position);
                    for (MoveModel nowModel : nowModels) {
                        nowModel.moveIn(0);
                    }
                } else if (pixel < 0) {

                    // A negative drag pulls in the next page; when there is no next page, nothing
                    // moves.
                    if (pages.size() <= (position + 1)) {
                        return;
                    }

                    List<MoveModel> nowModels = pages.get(position);
                    for (MoveModel nowModel : nowModels) {
                        nowModel.moveOut(pixel);
                    }
                    List<MoveModel> nextModels = pages.get(position + 1);
                    for (MoveModel nextModel : nextModels) {
                        // The next page trails by one page width. With scale 1080 and pixel -300,
                        // it sits at 780 while the current page moves out by -300.
                        nextModel.moveIn(pixel + scale);
                    }
                } else if (position > 0) {

                    // A positive drag before the last page brings the previous page back at pixel
                    // - scale, for example 300 - 1080 = -780, and the current page follows at
                    // pixel. On page 0 nothing moves.
                    List<MoveModel> previousModels = pages.get(position - 1);
                    for (MoveModel previousModel : previousModels) {
                        previousModel.moveOut(pixel - scale);
                    }
                    List<MoveModel> nowModels = pages.get(position);
                    for (MoveModel nowModel : nowModels) {
                        nowModel.moveIn(pixel);
                    }
                }
            }
        };
    }

    /**
     * 创建一个按下/抬起监听器，抬起时显示当前页
     */
    private GuideTouchHelper.OnDownUpHandListener createDownUpListener() {

        return new GuideTouchHelper.OnDownUpHandListener() {

            @Override
            public void onDownUpHand(boolean isDown, int currentPage) {

                // Only the release acts, snapping the current page without selecting its models.
                if (!isDown) {
                    callShowScene(GuideImageHelper.this, false, currentPage);
                }
            }
        };
    }

    /**
     * 创建一个页面选中监听器，带动画显示选中的页面
     */
    private GuideTouchHelper.OnSelectedListener createSelectedListener() {

        return new GuideTouchHelper.OnSelectedListener() {

            @Override
            public void onSelected(int position) {

                // A selected page takes the animated path, so its models are selected as they are
                // shown.
                callShowScene(GuideImageHelper.this, true, position);
            }
        };
    }

    /**
     * 立刻显示第一个场景
     */
    public void showFirstScene() {
        // Page 0 is not the last of the five pages, so this takes the normal path: page 0 is shown
        // and selected, and page 1 is hidden.
        showScene(true, 0);
    }
}
