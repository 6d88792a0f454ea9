/*
 * Names the request codes that bridge operations use to start activities. JsActivityResultModel
 * hands every result to every registered operation, so the code is how an operation tells its own
 * result from another's.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

/**
 * Request codes of the activities the bridge operations start for a result. Each is distinct and
 * below 1000, so an operation may add an offset (+100, +200) of its own and stay within the 16 bits
 * a FragmentActivity allows.
 */
public final class RequestCodeConstants {

    /**
     * Values run from 300 to 354, one per constant, in the order of the sorted names. A new
     * constant needs an unused value such as 355. Even 354 plus an offset of 200 gives 554, which
     * is still under 1000.
     */
    public static final int ASSIGN_PARENT_REQUEST_CODE = 300;
    public static final int BLUETOOTH_PERMISSION_REQUEST_CODE = 301;
    public static final int CHOOSE_IMAGE = 302;
    public static final int CROP_IMAGE = 303;
    public static final int PREVIEW_IMAGE = 304;
    public static final int REQUEST_APP_REVISION_SIGN = 305;
    public static final int REQUEST_BLUETOOTH_PERMISSION = 306;
    public static final int REQUEST_CAMERA = 307;
    public static final int REQUEST_CAMERA_RESULT = 308;
    public static final int REQUEST_CODE_BLUETOOTH_ENABLE = 309;
    public static final int REQUEST_CODE_NEW_SCAN_QRCODE = 310;
    /**
     * REQUEST_CODE_PICK_FILE (311) and REQUEST_PICK_FILE (327) are different codes, so an
     * operation must compare against the one it started the activity with.
     */
    public static final int REQUEST_CODE_PICK_FILE = 311;
    public static final int REQUEST_CODE_SCAN = 312;
    public static final int REQUEST_CODE_SCAN_QRCODE = 313;
    public static final int REQUEST_CROP = 314;
    public static final int REQUEST_CROP_CAMERA = 315;
    public static final int REQUEST_CROP_IMAGE = 316;
    public static final int REQUEST_CROP_RESULT = 317;
    public static final int REQUEST_CUT_PHOTO = 318;
    public static final int REQUEST_DEFAULT = 319;
    public static final int REQUEST_ENABLE_BLUETOOTH = 320;
    public static final int REQUEST_ENTERPRISE_AUTH = 321;
    public static final int REQUEST_EXTRA = 322;
    public static final int REQUEST_GROUP_APP_SORT = 323;
    public static final int REQUEST_MULTI_PICK = 324;
    public static final int REQUEST_MULTI_SELECT_IMAGE = 325;
    public static final int REQUEST_PICK_DOCUMENT = 326;
    public static final int REQUEST_PICK_FILE = 327;
    public static final int REQUEST_PICK_IMAGE_CROP = 328;
    public static final int REQUEST_PICK_MEDIA = 329;
    public static final int REQUEST_PICK_PHOTO = 330;
    public static final int REQUEST_PICK_PHOTO_CUT = 331;
    public static final int REQUEST_RECORD_VIDEO = 332;
    public static final int REQUEST_SCAN_BIZ_CARD = 333;
    /**
     * REQUEST_SCAN_QRCODE (334) and REQUEST_SCAN_QR_CODE (335) differ by one underscore but also
     * differ in value. The same holds for the crop and photo variants, such as REQUEST_CROP (314)
     * and CROP_IMAGE (303).
     */
    public static final int REQUEST_SCAN_QRCODE = 334;
    public static final int REQUEST_SCAN_QR_CODE = 335;
    public static final int REQUEST_SELECT = 336;
    public static final int REQUEST_SELECT_IMAGE = 337;
    public static final int REQUEST_SELECT_ORGS = 338;
    public static final int REQUEST_SELECT_PERSONS = 339;
    public static final int REQUEST_SELECT_PERSONS_MULTI = 340;
    public static final int REQUEST_SELECT_ROLES = 341;
    public static final int REQUEST_SIGNATURE_PAD = 342;
    public static final int REQUEST_TAKE_PHOTO = 343;
    public static final int REQUEST_TAKE_PHOTO_CROP = 344;
    public static final int REQUEST_TAKE_PHOTO_CUT = 345;
    public static final int REQ_CAPTURE_PHOTO = 346;
    public static final int REQ_CHAT = 347;
    public static final int REQ_COMPANY_RENAME = 348;
    public static final int REQ_GOTO_CHAT = 349;
    public static final int SELECT_IMAGE = 350;
    public static final int SELECT_IMAGE_CROP = 351;
    public static final int SELECT_MULTI_IMAGE = 352;
    public static final int TAKE_PHOTO = 353;
    public static final int TAKE_PHOTO_CROP = 354;

    /**
     * The private constructor keeps the class a holder of constants with no instances.
     */
    private RequestCodeConstants() {
    }
}
