/*
 * Drives the robot settings screen for template-based robots and exposes LiveData that the screen
 * observes. setup decides from the robot whether it uses a custom configuration. Custom robots get
 * the custom config type and a visible webhook at once. For other robots, loadRobot fetches the
 * templates for the robot's biz type, and the first template returned sets the header, webhook
 * visibility and config type, then starts a config JSON fetch. Result code 110 fetches the JSON
 * again. setup must run before loadRobot, because loadRobot reads the customTemplate flag that
 * setup sets.
 */
package com.galvonex.robot.setting;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;

import com.melvenix.android.dao.GroupRobotTemplateDataHelper;
import com.alnedex.im.router.zoom.module.common.request.DefaultListener;
import com.galvonex.robot.request.RobotRequestUtils;
import com.galvonex.robot.request.bean.RobotCtoModel;
import com.galvonex.robot.request.bean.RobotTemplate;
import com.galvonex.robot.request.bean.RobotTemplateConfigCtoModel;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * 使用模板的机器人配置信息页面响应逻辑
 */
public class RobotTemplateSettingViewModel extends RobotSettingViewModel {
    //自定义配置
    private boolean customTemplate;

    //模板内容JSON
    private MutableLiveData<String> configData = new MutableLiveData<>();
    //机器人配置模板
    private RobotTemplate template;
    /**
     * Header template: setup fills it from createTemplate, and a fetched template later replaces
     * it for non-custom robots.
     */
    private MutableLiveData<RobotTemplate> templateData = new MutableLiveData<>();
    //当前配置的类型
    private MutableLiveData<ConfigType> configType = new MutableLiveData<>();
    //是否展示webhook
    private MutableLiveData<Boolean> webhookVisible = new MutableLiveData<>();

    public RobotTemplateSettingViewModel(@NonNull Application application) {
        super(application);
    }

    public static RobotTemplateSettingViewModel obtain(@NonNull FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(RobotTemplateSettingViewModel.class);
    }

    @Override
    public void setup(@Nullable RobotCtoModel robot, @Nullable String groupId) {
        super.setup(robot, groupId);
        //判断是否使用自定义配置
        customTemplate = robot != null && robot.isCustomTemplate();

        // For non-custom robots, configType and webhookVisible stay unset here until the template
        // callback fills them.
        if (customTemplate) {
            configType.setValue(ConfigType.CUSTOM);
            webhookVisible.setValue(true);
        }

        //设置顶部模板信息
        templateData.setValue(GroupRobotTemplateDataHelper.createTemplate(customTemplate));
    }

    @Override
    public void loadRobot() {
        super.loadRobot();
        // Custom robots skip the fetch, so their header stays the one built in setup.
        if (!customTemplate) {
            //不是自定义配置，则开始加载使用模板相关的信息
            GroupRobotTemplateDataHelper.fetchTemplates(getRobot().getBizType(), new MyTemplateCallback());
        }
    }

    /**
     * A new callback is created on each loadRobot call, so configLoadStarted only stops repeated
     * deliveries to the same callback from loading the config twice; a later loadRobot can start
     * another load.
     */
    private class MyTemplateCallback implements ValueCallback<List<RobotTemplate>> {
        //只有类型为机器人模板的，才会开始加载配置信息
        //只有第一次可以开始加载配置信息
        private boolean configLoadStarted = false;

        @Override
        public void onReceiveValue(List<RobotTemplate> rs) {
            if (CollectionUtils.isNotEmpty(rs)) {
                // Only the first template is used; a null or empty list leaves every LiveData and
                // the template field as they were.
                template = rs.get(0);
                //设置顶部展示的配置信息
                templateData.setValue(template);

                //是否展示 Webhook
                if (template.isShowWebhook()) {
                    // This only switches the webhook on, so a true value set by setup is kept
                    // either way.
                    webhookVisible.setValue(true);
                }

                //检测是否需要展示配置模板数据
                if (template.isShowConfigJumpBar()) {
                    configType.setValue(ConfigType.TEMPLATE);
                    //加载网页配置JSON
                    if (!configLoadStarted) {
                        configLoadStarted = true;
                        loadConfigData();
                    }
                } else {
                    configType.setValue(ConfigType.GONE);
                }
            }
        }
    }

    /**
     * 加载配置数据，用于直接展示
     */
    private void loadConfigData() {
        // These checks also cover handleResult, which can call this before any template has
        // arrived or when the template has no fetch URL; in those cases nothing is requested.
        if (null == template || !template.isShowConfigJumpBar() || TextUtils.isEmpty(template.getConfigFetchDataUrl())) {
            return;
        }
        RobotRequestUtils.getTemplateConfig(getGroupId(), template.getConfigFetchDataUrl(), new DefaultListener<RobotTemplateConfigCtoModel>() {
            @Override
            protected void onSuccess(RobotTemplateConfigCtoModel model) {
                super.onSuccess(model);
                // Only the success path is overridden, so configData changes only when a model
                // arrives.
                configData.setValue(model.getConfigData());
            }
        });
    }

    public MutableLiveData<ConfigType> getConfigType() {
        return configType;
    }

    public MutableLiveData<String> getConfigData() {
        return configData;
    }

    public MutableLiveData<RobotTemplate> getTemplateData() {
        return templateData;
    }

    public MutableLiveData<Boolean> getWebhookVisible() {
        return webhookVisible;
    }

    @Override
    public boolean handleResult(int requestCode, @Nullable Intent data) {
        // Code 110 reloads the template config JSON and reports the result as handled; any other
        // code is passed to the parent.
        if (requestCode == 110) {
            //重新加载配置信息
            loadConfigData();
        } else {
            return super.handleResult(requestCode, data);
        }
        return true;
    }
}
