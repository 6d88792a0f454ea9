/*
 * Provides coordinate helpers: conversion of a GPS fix through AMap's CoordinateConverter, a
 * fine-location permission check, and a hand-written coordinate offset with an approximate
 * inverse. computeOffset leaves points outside the isOutOfChina rectangle unchanged. Inside it,
 * computeOffset evaluates the two transform polynomials around the point (35, 105) and scales the
 * results to degrees using the spheroid constants. reverseTransform reuses computeOffset rather
 * than solving exactly.
 */
package com.galvonex.location.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import androidx.core.content.ContextCompat
import com.amap.api.location.CoordinateConverter
import com.amap.api.location.DPoint
import com.galvonex.logsdk.YZJLog

object LocationUtils {
    private var PI = Math.PI
    private var PI_SCALED = 52.35987755982988
    private var SEMI_MAJOR_AXIS = 6378245.0
    private var ECCENTRICITY_SQUARED = 0.00669342162296594323

    @JvmStatic
    fun convertFromGps(context: Context, location: Location): DPoint? {
        // Stays null when the conversion throws, so callers must handle a null result.
        var dPoint : DPoint? = null
        val converter = CoordinateConverter(context)
        converter.from(CoordinateConverter.CoordType.GPS)
        try {
            converter.coord(DPoint(location.latitude, location.longitude))
            dPoint = converter.convert()
            // The converted point is logged at error level, not debug.
            YZJLog.error("im-location", "转换后 Lng = " + dPoint.longitude + ",lat = " + dPoint.latitude)
        } catch (e: Throwable) {
            YZJLog.error("im-location", e.message)
        }

        return dPoint
    }

    /**
     * 是否获取到位置权限
     */
    @JvmStatic
    fun hasFineLocationPermission(context: Context): Boolean {
        // Only the fine permission is checked, so an app holding just coarse location gets false.
        return (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED)
    }

    /**
     * 由偏移后的坐标近似反算原坐标
     */
    fun reverseTransform(latitude : Double, longitude : Double) : DoubleArray{
        // Since computeOffset(p) = p + d(p), returning 2p − computeOffset(p) yields p − d(p),
        // which is close to the original point because the shift changes little over its own size.
        // Outside the rectangle, (10.0, 0.0) returns unchanged.
        val delta = computeOffset(latitude, longitude)
        return doubleArrayOf(latitude * 2 - delta[0], longitude * 2 - delta[1])
    }

    fun isOutOfChina(latitude : Double, longitude: Double) : Boolean{
        // The comparisons are strict, so points exactly on an edge, such as longitude 72.004,
        // count as inside.
        return (longitude < 72.004 || longitude > 137.8347 || latitude < 0.8293 || latitude > 55.8271)
    }
    /** 计算偏移后的坐标 */
    fun computeOffset(latitude : Double, longitude : Double) : DoubleArray{
        if (isOutOfChina(latitude, longitude)){
            return doubleArrayOf(latitude, longitude)
        }
        //纬度偏移值、经度偏移值
        val transformLatitude = transformLatitude(longitude - 105.0, latitude - 35.0)
        val transformLongitude = transformLongitude(longitude - 105.0, latitude - 35.0)
        val radLat = latitude / 180.0 * PI

        var magic = kotlin.math.sin(radLat)
        magic = 1 - ECCENTRICITY_SQUARED * magic * magic
        val sqrtMagic = kotlin.math.sqrt(magic)
        // The latitude shift is divided by the meridian radius of curvature
        // a(1−e²)/(1−e²sin²φ)^1.5, and the longitude shift by a·cosφ/√(1−e²sin²φ), to convert both
        // to degrees.
        val dLat = (transformLatitude * 180.0) / ((SEMI_MAJOR_AXIS * (1 - ECCENTRICITY_SQUARED)) / (magic * sqrtMagic) * PI)
        val dLng = (transformLongitude * 180.0) / (SEMI_MAJOR_AXIS / sqrtMagic * kotlin.math.cos(radLat) * PI)
        val mgLat = latitude + dLat
        val mgLng = longitude + dLng
        return doubleArrayOf(mgLat, mgLng)
    }
    fun transformLatitude(x : Double, y : Double) : Double{
        // At the centre point x = y = 0, every sine and root term is 0, so this returns −100.
        var lat = -100 + 2 * x + 3 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * kotlin.math.sqrt(kotlin.math.abs(x))
        lat += (20.0 * kotlin.math.sin(6.0 * x * PI) + 20.0 * kotlin.math.sin(2.0 * x * PI)) * 2.0 / 3.0
        lat += (20.0 * kotlin.math.sin(y * PI) + 40.0 * kotlin.math.sin(y / 3.0 * PI)) * 2.0 / 3.0
        lat += (160.0 * kotlin.math.sin(y / 12.0 * PI) + 320 * kotlin.math.sin(y * PI / 30.0)) * 2.0 / 3.0
        return lat
    }
    fun transformLongitude(x : Double, y : Double) : Double{
        // At x = y = 0, this returns 300.
        var lng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * kotlin.math.sqrt(kotlin.math.abs(x))
        lng += (20.0 * kotlin.math.sin(x * 6.0 * PI) + 20.0 * kotlin.math.sin(2.0 * x * PI)) * 2.0 / 3.0
        lng += (20.0 * kotlin.math.sin(x * PI) + 40.0 * kotlin.math.sin(x / 3.0 * PI)) * 2.0 / 3.0
        lng += (150.0 * kotlin.math.sin(x / 12.0 * PI) + 300.0 * kotlin.math.sin(x / 30.0 * PI)) * 2.0 / 3.0
        return lng
    }
}
