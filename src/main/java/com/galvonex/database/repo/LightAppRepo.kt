/*
 * Stores PortalModel objects as LightApp rows through LightAppDao, keeping a few fields as columns
 * and the whole model as Gson JSON. Reads rebuild each model only from that JSON, so a change to
 * the columns alone does not show up in returned models.
 */
package com.galvonex.database.repo

import com.dornemex.eas.eclite.model.PortalModel
import com.galvonex.database.MtpDatabase
import com.galvonex.database.dao.LightAppDao
import com.galvonex.database.entity.LightApp
import com.galvonex.json.GsonUtils

object LightAppRepo {
    private val dao: LightAppDao
        get() = MtpDatabase.getInstance().lightAppDao

    private fun toEntity(model: PortalModel): LightApp {
        // appId, appName, appType, appActionMode and seq go into their own columns, and the full
        // model is serialized into the last argument.
        return LightApp(
            model.appId,
            model.appName,
            model.appType,
            model.appActionMode,
            model.seq,
            GsonUtils.toJson(model)
        )
    }

    private fun toModel(app: LightApp): PortalModel {
        return GsonUtils.fromJson(app.json, PortalModel::class.java)
    }

    fun saveApps(list: List<PortalModel>) {
        val apps = list.map { toEntity(it) }
        // Spread into the vararg upsert so the whole list goes to the DAO in one call.
        dao.upsert(*apps.toTypedArray())
    }

    fun countApps(): Int {
        return dao.count()
    }

    fun countAllApps(): Int {
        // Returns the Int result of dao.clearAll.
        return dao.clearAll()
    }

    fun countAppById(appId: String): Int {
        // Returns the Int result of dao.deleteByAppId for the given id.
        return dao.deleteByAppId(appId)
    }

    fun getAllApps(): List<PortalModel> {
        return dao.findAll().map { toModel(it) }
    }

    fun getAppIds(): List<String> {
        return dao.findAllAppIds()
    }

    fun findApp(appId: String): PortalModel? {
        // Null when no row matches; otherwise the model is rebuilt from its stored JSON.
        val app = dao.findByAppId(appId)
        return app?.run { toModel(this) }
    }

    fun saveApp(portalModel: PortalModel) {
        val app = toEntity(portalModel)
        dao.insert(app)
    }
}
