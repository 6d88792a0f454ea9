package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity;

import java.util.Map;

/**
 * The per-app hybrid settings of a team, kept as one JSON text (TeamPrefs "hybrid_app_sp"), by app
 * id.
 */
public class HybridSP {

    public Map<String, HybridSpItem> mAppInfoMap;
}
