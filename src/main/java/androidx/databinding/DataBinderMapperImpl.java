package androidx.databinding;

/**
 * The app's mapper, which DataBindingUtil creates by this name: it merges the mapper of every
 * module of the app. They are named, not referenced, so that MergedDataBinderMapper loads each one
 * when a layout is not found among those already loaded; each module's collectDependencies adds
 * the mappers it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    addMapper("com.melvenix.client.DataBinderMapperImpl");
    addMapper("com.galvonex.core.foundation.DataBinderMapperImpl");
    addMapper("com.galvonex.biz.search.DataBinderMapperImpl");
    addMapper("com.galvonex.biz.filemanager.DataBinderMapperImpl");
    addMapper("com.galvonex.biz.ecosystem.DataBinderMapperImpl");
    addMapper("com.galvonex.common.ui.v10.DataBinderMapperImpl");
    addMapper("com.galvonex.func.calendar.DataBinderMapperImpl");
    addMapper("com.galvonex.library.badgeView.DataBinderMapperImpl");
    addMapper("com.galvonex.library.oaid.DataBinderMapperImpl");
    addMapper("com.galvonex.logsdk.DataBinderMapperImpl");
    addMapper("com.galvonex.mediapicker.DataBinderMapperImpl");
    addMapper("com.galvonex.meeting.common.DataBinderMapperImpl");
    addMapper("com.galvonex.ui.lib.DataBinderMapperImpl");
    addMapper("com.alnedex.im.func.skin.DataBinderMapperImpl");
    addMapper("com.alnedex.mall.lbs.DataBinderMapperImpl");
    addMapper("com.oppo.im.ttlib.DataBinderMapperImpl");
    addMapper("com.oppo.im.ttverify.DataBinderMapperImpl");
    addMapper("com.oppo.video.DataBinderMapperImpl");
    addMapper("com.zennoria.meeting.app.DataBinderMapperImpl");
    addMapper("com.zennoria.meeting.zoom.DataBinderMapperImpl");
  }
}
