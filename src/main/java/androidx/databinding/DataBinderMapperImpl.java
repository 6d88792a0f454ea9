package androidx.databinding;

/**
 * The app's mapper, which DataBindingUtil creates by this name: it merges the mapper of every
 * module of the app. They are named by their module's package, not referenced, so that
 * MergedDataBinderMapper loads each one (the package's DataBinderMapperImpl) when a layout is not
 * found among those already loaded; each module's collectDependencies adds the mappers it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    addMapper("com.melvenix.client");
    addMapper("com.galvonex.core.foundation");
    addMapper("com.galvonex.biz.search");
    addMapper("com.galvonex.biz.filemanager");
    addMapper("com.galvonex.biz.ecosystem");
    addMapper("com.galvonex.common.ui.v10");
    addMapper("com.galvonex.func.calendar");
    addMapper("com.galvonex.library.badgeView");
    addMapper("com.galvonex.library.oaid");
    addMapper("com.galvonex.logsdk");
    addMapper("com.galvonex.mediapicker");
    addMapper("com.galvonex.meeting.common");
    addMapper("com.galvonex.ui.lib");
    addMapper("com.alnedex.im.func.skin");
    addMapper("com.alnedex.mall.lbs");
    addMapper("com.oppo.im.ttlib");
    addMapper("com.oppo.im.ttverify");
    addMapper("com.oppo.video");
    addMapper("com.zennoria.meeting.app");
    addMapper("com.zennoria.meeting.zoom");
  }
}
