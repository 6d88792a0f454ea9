/*
 * Lets the user edit an external friend's remark: contact rows, CRM type, tags and a business-card
 * picture. initData reads the intent extras. bindRemarkData parses the remark JSON into
 * parsedContacts, and refreshContactLayout turns it into rows in dynamicAddLayout, recording each
 * row's object in selectedContacts. Free-form rows live only as views in extraRemarkLayout. Saving
 * is a chain: submitRemark uploads a picked card image if there is one, saveRemark sends the
 * contact rows, saveTags sends the tags, and finishWithResult closes the screen. pendingItemView
 * and pendingContact carry the row being relabelled across a startActivityForResult round trip.
 */
package com.galvonex.contact.extfriends;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.transition.Transition;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.SettingContactTagsActivity;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.ImageUtils;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.Utils;
import com.dornemex.eas.eclite.model.Me;
import com.ocrm.im.R;
import com.alnedex.im.router.bcr.model.ContactInfoLocal;
import com.galvonex.ProductFlavors;
import com.galvonex.account.login.LoginContact;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.business.builder.MediaPicker;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetCrmTypeRequest;
import com.galvonex.request.SendShareLocalFileRequest;
import com.galvonex.request.SetTagRequest;
import com.galvonex.request.UpdateExtUserRequest;
import com.galvonex.utils.RecognizationManage;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.HookAlertDialog;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EditExtraFriendRemarkActivity extends SwipeBackActivity implements View.OnClickListener{

	/**
	 * Intent extra keys that initData reads; the tags extra must hold a serializable List of
	 * String.
	 */
	public static final String EXTRA_FRIENDS_PERSONID="extra_friends_personid";
	public static final String EXTRA_FRIENDS_CUSTOMER_BELONG="extra_friends_customer_belong";
	public static final String EXTRA_FRIENDS_CUSTOMER_TYPE="extra_friends_customer_type";
	public static final String EXTRA_FRIENDS_REMARK_JSON="extra_friends_remark_json";
	public static final String EXTRA_FRIENDS_CARD_PIC_ID="extra_friends_card_pic_id";

	public static final String EXT_FRIEND_TAGS="ext_friend_tags";

	/**
	 * Same value as the literal case 101 in onActivityResult, which merges a recognized card.
	 */
	private final int contactInfoRequestCode = 101;
	/**
	 * Request code for SetExtFriendTags; onActivityResult replaces the tags list when it returns
	 * RESULT_OK.
	 */
	public static final int REQ_TO_SETTAGS = 1;

	private LinearLayout dynamicAddLayout;
	private LinearLayout crmTypeLayout;
	private RelativeLayout tagsLayout;
	private TextView tagsTitleText;
	private TextView tagsValueText;
	private LinearLayout belongCustomerLayout;

	private LinearLayout extraRemarkLayout;

	private ImageView addRemarkIcon;
	private RelativeLayout cardShowLayout;
	private ImageView cardImageView;
	private TextView crmTypeText;
	/**
	 * Cache of CRM type names. It is null until the first non-empty server reply, and after that
	 * no further request is sent.
	 */
	private String[] crmTypeOptions;

	private String remarkJson;
	private String customerBelong;
	private String customerType;
	private String cardPicId;

	private String personId;
	private String cardImagePath;
	/**
	 * Objects behind the rows in dynamicAddLayout, appended to by refreshContactLayout. Each row's
	 * watcher writes its edits back into these objects, and saveRemark serializes this list.
	 */
	private List<LoginContact> selectedContacts;
	/**
	 * Created empty in initData. addContactsOfType drains entries of types N, P, E, C and CA out
	 * of it, so after a refresh it keeps only entries of other types.
	 */
	private List<LoginContact> parsedContacts;
	private List<String> tags;

	/**
	 * Set together with pendingItemView when a C or P row's key is clicked; case 102 renames it so
	 * the saved name follows the label.
	 */
	private LoginContact pendingContact;

	/**
	 * Row whose key label is being changed in SettingContactTagsActivity; cases 100 and 102 write
	 * the chosen label into it.
	 */
	private View pendingItemView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// findViews runs before initData, so its customerType check always sees null and shows the
		// default type text. bindRemarkData later applies the real type, and it relies on the
		// fields that initData fills.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_extrafriend_remark_edit);
		initActionBar(this);
		findViews();
		initData();
		bindRemarkData(remarkJson);
		loadCardImage();
		initListener();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		this.mTitleBar.setTopTitle(getString(R.string.extfriend_edit_remark));
		this.mTitleBar.setBtnStyleDark(true);
		this.mTitleBar
				.setRightBtnText(getString(R.string.extfriend_save_remark));
		this.mTitleBar.setLeftBtnIconAndText(
				R.drawable.selector_nav_btn_back_dark, "");
		// The right title button is the only entry to the save chain.
		this.mTitleBar.setTopRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                submitRemark();
			}
		});
	}

	/**
	 * Adds a row for every remaining entry without removing it from source, so these entries end
	 * up in both lists.
	 */
	private void appendContactRows(List<LoginContact> source, List<LoginContact> dest) {
		for (LoginContact contact : source) {
			addContactRow(contact, dest);
			dest.add(contact);
		}
	}

	private void findViews() {
		crmTypeLayout = findViewById(R.ViewId.items_crm_type);
		dynamicAddLayout = findViewById(R.ViewId.ll_dynamic_add);
		tagsLayout = findViewById(R.ViewId.ll_item_tags);
		tagsTitleText = findViewById(R.ViewId.tv_tags_title);
		tagsValueText = findViewById(R.ViewId.tv_tags_value);
		belongCustomerLayout = findViewById(R.ViewId.item_belong_customer);
		extraRemarkLayout = findViewById(R.ViewId.ll_extra_remark);
		addRemarkIcon = findViewById(R.ViewId.iv_add_moreremark);
		cardShowLayout = findViewById(R.ViewId.rl_card_show);
		cardImageView = findViewById(R.ViewId.iv_card);
		crmTypeText = findViewById(R.ViewId.tv_crm_type);
		// customerType is still null at this point (see onCreate), so this branch always sets
		// contact_customer.
		if (StringUtils.isBlank(customerType)) {
			crmTypeText.setText(getString(R.string.contact_customer));
		} else {
			crmTypeText.setText(customerType);
		}

		// For the special product flavor the card area starts hidden, though the card-loading
		// paths below can show it again.
		if (ProductFlavors.isSpecialFlavor()) {
			cardShowLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Joins the tags with a full-width comma, e.g. ["a","b"] becomes "a，b". With a null or empty
	 * list only the hint is set.
	 */
	private void showTags(List<String> tagList) {
		if (tagList != null && tagList.size() > 0) {
			StringBuilder tagsShow = new StringBuilder();
			for (int i = 0; i < tagList.size(); i++) {
				tagsShow.append(tagList.get(i));
				if (i != tagList.size() - 1) {
					tagsShow.append("，");
				}
			}
			tagsValueText.setText(tagsShow.toString());
		} else {
			tagsValueText.setHint(getString(R.string.extfriend_set_tags));
		}
	}

	/**
	 * The customer-belong row stays visible only when the type text equals the contact_customer
	 * string and customerBelong is not blank; every other case hides it.
	 */
	private void bindRemarkData(String remark) {
	selectedContacts = new ArrayList<>();
	showTags(tags);
		if (!StringUtils.isBlank(customerType)) {
			crmTypeText.setText(customerType);
		}
		if (!StringUtils.isBlank(crmTypeText.getText().toString())) {
			if (getString(R.string.contact_customer).equals(crmTypeText.getText().toString())) {
				if (!StringUtils.isBlank(customerBelong)) {
					TextView belongTv = belongCustomerLayout.findViewById(R.ViewId.item_belong_customer_value);
					belongTv.setText(customerBelong);
				} else {
					belongCustomerLayout.setVisibility(View.GONE);
				}
			} else {
				belongCustomerLayout.setVisibility(View.GONE);
			}
		} else {
			belongCustomerLayout.setVisibility(View.GONE);
		}
	// A blank remark still reaches refreshContactLayout with an empty list, so the default rows
	// appear. If parsing throws, the refresh is skipped and only the contacts parsed so far stay
	// in parsedContacts.
	try {
		if (!StringUtils.isEmpty(remark)) {
			JSONArray jsonArray = new JSONArray(remark);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				LoginContact extraContact = LoginContact.parse(object);
				parsedContacts.add(extraContact);
			}
		}
		refreshContactLayout(parsedContacts);
	} catch (Exception e) {
		// ignore
	}
	}

	/**
	 * With a card picture id, the area is hidden until the picture loads. Only the onResourceReady callback
	 * shows it again.
	 */
	private void loadCardImage() {
		if (!StringUtils.isBlank(cardPicId)) {
			// This runs after bindRemarkData, so it overrides the visibility that
			// updateCardShowVisibility chose during the refresh.
			cardShowLayout.setVisibility(View.GONE);
			String imageurl = YzjRemoteUrlAssembler.getDocumentPicUrlWithDefaultBase(cardPicId, "big");
			ImageLoaderUtils.loadWithProgress(this, imageurl,
					R.drawable.no_photo, new ImageLoaderUtils.ILoadProgressListener() {

						@Override
						public void onStart() {

						}

						@Override
						public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
							cardImageView.setImageBitmap(resource);
							cardShowLayout.setVisibility(View.VISIBLE);
						}

						@Override
						public void onFinish() {

						}

						@Override
						public void onProgress(long bytesRead, long totalBytes) {

						}

						@Override
						public void onResult(boolean result) {

						}
					});
		}
	}

	/**
	 * Each of these four views routes to the activity's onClick switch.
	 */
	private void initListener() {
		addRemarkIcon.setOnClickListener(this);

		crmTypeLayout.setOnClickListener(this);
		tagsLayout.setOnClickListener(this);
		cardShowLayout.setOnClickListener(this);
	}

	private void initData() {
		Intent intent = getIntent();
		// Every field stays null when there is no intent, and null extras stay null too, except
		// tags.
		if (intent != null) {
			remarkJson = intent.getStringExtra(EXTRA_FRIENDS_REMARK_JSON);
			customerBelong = intent.getStringExtra(EXTRA_FRIENDS_CUSTOMER_BELONG);
			customerType = intent.getStringExtra(EXTRA_FRIENDS_CUSTOMER_TYPE);
			cardPicId = intent.getStringExtra(EXTRA_FRIENDS_CARD_PIC_ID);
			personId = intent.getStringExtra(EXTRA_FRIENDS_PERSONID);
			tags = (List<String>) intent.getSerializableExtra(EXT_FRIEND_TAGS);
		}
		// With a non-null tags list, showTags, tags.clear and the tags picker never see null.
		if (tags == null) {
			tags = new ArrayList<>();
		}
		parsedContacts = new ArrayList<>();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.ViewId.iv_add_moreremark:
			// A new free-form row is named contact_wechat with permission "W". Its type is set to
			// "O" only when collectExtraRemarks reads it at save time.
			LoginContact extraContact = new LoginContact();
			extraContact.name = getString(R.string.contact_wechat);
			extraContact.permission = "W";
			addExtraRemarkRow(extraContact);
			break;
		case R.ViewId.items_crm_type:
			requestCrmTypes();
			break;
		case R.ViewId.ll_item_tags:
			// When StringUtils.isBlank holds for the shown tag text, the picker opens without the
			// current list. Otherwise the current tags are passed in for editing.
			if (StringUtils.isBlank(tagsValueText.getText().toString())) {
				Intent intent = new Intent();
				intent.putExtra("intent_is_from_editextfriend_remark", true);
				intent.setClass(EditExtraFriendRemarkActivity.this, SetExtFriendTags.class);
				startActivityForResult(intent, REQ_TO_SETTAGS);
			} else {
				Intent intent = new Intent();
				intent.putExtra("intent_is_from_editextfriend_remark", true);
				intent.putExtra("intent_is_from_remark_no_null", true);
				intent.putExtra("intent_tags_list", (Serializable) tags);
				intent.setClass(EditExtraFriendRemarkActivity.this, SetExtFriendTags.class);
				startActivityForResult(intent, REQ_TO_SETTAGS);
			}
			break;
		case R.ViewId.rl_card_show:
			openAlbum();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result is ignored for every request code, including the picker's 258.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case REQ_TO_SETTAGS: {
				if (data != null) {
					// A returned list replaces the tags in place. Without a list, the single
					// string becomes the only tag, e.g. "VIP" gives ["VIP"].
					String tagsBack = data.getStringExtra("intent_new_tags_back");
					List<String> tagsListBack = (List<String>) data.getSerializableExtra("intent_tags_list_back");
					if (tagsListBack != null) {
						tags.clear();
						tags.addAll(tagsListBack);
					} else {
						tags.clear();
						tags.add(tagsBack);
					}
					showTags(tags);
				}
			}
			break;
			// Reply for a free-form row from addExtraRemarkRow. Only the label and hint change
			// here, because collectExtraRemarks copies the label into the row's object at save
			// time.
			case 100: {
				if (data != null) {
					String tags = data.getStringExtra("extra_contact_tag");
					if (!TextUtils.isEmpty(tags) && pendingItemView != null) {
						TextView key = pendingItemView.findViewById(R.ViewId.tv_key);
						key.setText(tags);
						EditText value = pendingItemView.findViewById(R.ViewId.et_value);
						value.setHint(getString(R.string.extfriend_input_hint) + tags);
					}
				}
			}
			break;
			// Merges a recognized card into the rows. Rows in selectedContacts for which
			// StringUtils.isBlank(value) holds are dropped and the rest join parsedContacts. Recognized
			// items whose value equals an existing one are skipped, so a number already shown is
			// not added twice.
			case 101: {
				ContactInfoLocal contactInfo =
						(ContactInfoLocal) data.getSerializableExtra("tag_contact_info");
				cardImagePath = data.getStringExtra("tag_img_path");
				Iterator<LoginContact> iterator = selectedContacts.iterator();
				while (iterator.hasNext()) {
					LoginContact item = iterator.next();
					if (StringUtils.isBlank(item.value)) {
						iterator.remove();
					}
				}
				parsedContacts.addAll(selectedContacts);
				List<LoginContact> newContacts = LoginContact.dealwith(contactInfo.getItems());
				for (LoginContact item : parsedContacts) {
					Iterator<LoginContact> newIterator = newContacts.iterator();
					while (newIterator.hasNext()) {
						LoginContact newItem = newIterator.next();
						if (newItem.value.equals(item.value)) {
							newIterator.remove();
						}
					}
				}
				// selectedContacts was emptied of blank rows and its objects moved to
				// parsedContacts. It is cleared next because refreshContactLayout fills it again
				// from parsedContacts.
				parsedContacts.addAll(newContacts);
				selectedContacts.clear();
				Bitmap bm = ImageUtils.decodeBitmap(this, cardImagePath);
				cardImageView.setImageBitmap(bm);
				cardShowLayout.setVisibility(View.VISIBLE);
				refreshContactLayout(parsedContacts);
				break;
			}
			// Unlike case 100, this also renames pendingContact, because addContactRow rows are
			// saved from their objects and not from the label text.
			case 102: {
				if (data != null) {
					String tags = data.getStringExtra("extra_contact_tag");
					if (!TextUtils.isEmpty(tags) && pendingItemView != null) {
						TextView key = pendingItemView.findViewById(R.ViewId.tv_key);
						key.setText(tags);
						EditText value = pendingItemView.findViewById(R.ViewId.et_value);
						value.setHint(getString(R.string.extfriend_input_hint) + tags);
						pendingContact.name = tags;
					}
				}
				break;
			}
			// Picker result: the path of the last returned file is used, and it stays empty if the
			// list is empty.
			case 258:
				String path = "";
				List<BMediaFile> images = AndroidUtils.castTo(
						data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA"));
				for (BMediaFile image : images) {
					path = image.getPath();
				}

				LoadingDialog.getInstance().showLoading(this, AndroidUtils.getStringRes(R.string.ext_89));
				// Only the image path leaves the callback, and it goes through
				// recognizeResultHandler. That handler was built on the activity's thread, so the
				// bitmap is set there.
				new RecognizationManage(new RecognizationManage.CallBack() {
					@Override
					public void onRecognized(ContactInfoLocal localInfo, String cardImagePath) {
						Message msg = new Message();
						msg.obj = cardImagePath;
						recognizeResultHandler.sendMessage(msg);
						LoadingDialog.getInstance().dismissLoading();
					}

					@Override
					public void onRecognitionFailed() {
						LoadingDialog.getInstance().dismissLoading();
						ToastUtils.showShortToastById(EditExtraFriendRemarkActivity.this,
								R.string.card_recognize_error);
					}
				}).initRecognition(path);
				break;
		}
	}

	/**
	 * Ensures eight standard fields exist, each added only when no entry already has that exact
	 * name.
	 */
	private void addDefaultContacts(List<LoginContact> contactList) {
		addDefaultContact(contactList, "N", LoginContact.NameItem.CHINESE_NAME);
		addDefaultContact(contactList, "P", LoginContact.PhoneItem.MOBILE);
		addDefaultContact(contactList, "P", LoginContact.PhoneItem.FAX);
		addDefaultContact(contactList, "P", LoginContact.PhoneItem.TELEPHONE);
		addDefaultContact(contactList, "C", LoginContact.CompanyItem.COMPANY);
		addDefaultContact(contactList, "C", LoginContact.CompanyItem.TITLE);
		addDefaultContact(contactList, "C", LoginContact.CompanyItem.DEPARTMENT);
		addDefaultContact(contactList, "CA", LoginContact.AddressItem.COMPANY);
	}

	/**
	 * A missing default goes in front of the first entry of its type, or at index 0 when the type
	 * is absent. E.g. adding a P item to [N, P-x] gives [N, P-new, P-x].
	 */
	private void addDefaultContact(List<LoginContact> contactList, String type, String name) {
		if (indexOfName(contactList, name) == -1) {
			LoginContact contact = new LoginContact();
			contact.type = type;
			contact.name = name;
			int index = indexOfType(contactList, type);
			contactList.add(index == -1 ? 0 : index, contact);
		}
	}

	/**
	 * Returns the first exact name match or -1, and needs every entry to have a non-null name;
	 * indexOfType below needs the same for type.
	 */
	private int indexOfName(List<LoginContact> list, String name) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).name.equals(name)) {
				return i;
			}
		}
		return -1;
	}

	private int indexOfType(List<LoginContact> list, String type) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).type.equals(type)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 设置crm客户类型
	 */
	private void requestCrmTypes() {
		// Once cached, the dialog opens with no request. An empty or null reply caches nothing, so
		// the next click fetches again.
		if (crmTypeOptions != null && crmTypeOptions.length > 0) {
			showCrmTypeDialog(crmTypeOptions);
		} else {
			GetCrmTypeRequest request = new GetCrmTypeRequest(
					new Response.Listener<List<String>>() {
						@Override
						protected void onSuccess(List<String> crmTypes) {
							if (crmTypes != null && crmTypes.size() > 0) {
								crmTypeOptions = new String[crmTypes.size()];
								for (int i = 0; i < crmTypes.size(); i++) {
									crmTypeOptions[i] = crmTypes.get(i);
								}
								showCrmTypeDialog(crmTypeOptions);
							}
						}

						// A failed fetch shows nothing, and the type text stays as it was.
						@Override
						protected void onFail(NetworkException error) {
						}
					});
			request.setEid(Me.get().open_eid);
			NetManager.getInstance().enqueue(request);
		}
	}

	/**
	 * Last step of the save chain. Either outcome, or an empty list that skips the request, ends
	 * in finishWithResult.
	 */
	private void saveTags(List<String> tagsList) {
		if (tagsList == null || tagsList.isEmpty()) {
			finishWithResult();
			return;
		}
		SetTagRequest request = new SetTagRequest(
				new Response.Listener<Void>() {
					@Override
					protected void onSuccess(Void result) {
						finishWithResult();
					}

					@Override
					protected void onFail(NetworkException error) {
						finishWithResult();
					}
				});
		request.setPersonId(personId);
		JSONArray tags = new JSONArray();
		for (int i = 0; i < tagsList.size(); i++) {
			tags.put(tagsList.get(i));
		}
		request.setTags(tags);
		NetManager.getInstance().enqueue(request);
	}

	/**
	 * Update failure still continues to saveTags, so the screen closes whether or not the remark
	 * was stored.
	 */
	private void saveRemark(String newPicId) {
		UpdateExtUserRequest request = new UpdateExtUserRequest(
				new Response.Listener<Void>() {
					@Override
					protected void onSuccess(Void result) {
						saveTags(tags);
					}

					@Override
					protected void onFail(NetworkException error) {
						saveTags(tags);
					}
				});
		request.setContactExtId(personId);
		request.setCrmType(crmTypeText.getText().toString());
		request.setPicId(newPicId);
		List<LoginContact> extraRemarks = collectExtraRemarks();
		// Free-form rows are added to the same list as the card rows, so one remark JSON holds
		// both.
		if (extraRemarks.size() > 0) {
			selectedContacts.addAll(extraRemarks);
		}
		// buildRemarkJson drops blank values and returns null for an empty list.
		request.setCustomRemark(buildRemarkJson(selectedContacts));
		NetManager.getInstance().enqueue(request);
	}

	private void submitRemark() {
		// The loading dialog is dismissed by finishWithResult, or by the upload's failure
		// branches.
		LoadingDialog.getInstance().showLoading(this, getString(R.string.extfriend_remark_saving));
		if (StringUtils.isBlank(cardImagePath)) {
			saveRemark("");
		} else {
			uploadCardImage();
		}
	}

	private void showCrmTypeDialog(final String[] items) {
		new HookAlertDialog.Builder(this).setItems(items,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Applies the same customer-belong rule as bindRemarkData, but also makes
						// the row visible again when it applies.
						crmTypeText.setText(items[which]);
						if (getString(R.string.contact_customer).equals(items[which])) {
							if (!StringUtils.isBlank(customerBelong)) {
								TextView belongTv = belongCustomerLayout
										.findViewById(R.ViewId.item_belong_customer_value);
								belongTv.setText(customerBelong);
								belongCustomerLayout.setVisibility(View.VISIBLE);
							} else {
								belongCustomerLayout.setVisibility(View.GONE);
							}
						} else {
							belongCustomerLayout.setVisibility(View.GONE);
						}
					}
				}).show();
	}

	private void uploadCardImage() {
		SendShareLocalFileRequest fileRequest = new SendShareLocalFileRequest(null);
		final List<String> pathList = new ArrayList<>();
		pathList.add(cardImagePath);
		fileRequest.setFilePaths(pathList);
		fileRequest.setBizType("common");
		// run performs the blocking upload on the task's worker; onSuccess then inspects the
		// stored response.
		TaskManager.runTask(null, new TaskManager.TaskRunnable<Object>() {
			Response<List<KdFileInfo>> response;

			@Override
			public void run(Object requestInfo) throws AbsException {
				response = NetManager.getInstance().executeSync(fileRequest);
			}

			@Override
			public void onSuccess(Object requestInfo) {
				List<KdFileInfo> result = response.getResult();
				if (response.isSuccess()) {
					if (result != null && result.size() > 0) {
						// The first uploaded file's id becomes the remark's picture id.
						saveRemark(result.get(0).getFileId());
					}
				} else {
					// A response that is not successful stops the chain with a toast, and the
					// activity stays open.
					LoadingDialog.getInstance().dismissLoading();
					ToastUtils.showShortToastText(EditExtraFriendRemarkActivity.this,
							AndroidUtils.getStringRes(R.string.ext_213));
				}
			}

			@Override
			public void onFail(Object requestInfo, AbsException ex) {
				// A thrown upload error still saves the remark, without a picture id.
				LoadingDialog.getInstance().dismissLoading();
				saveRemark("");
			}
		});
	}

	/**
	 * 添加名片上面相同的项到其他列表
	 */
	private void addContactsOfType(List<LoginContact> sourceContacts,
								   List<LoginContact> targetList, String type) {
		Iterator<LoginContact> iterator = sourceContacts.iterator();
		// Counts rows added in this group. C rows get a spacer after every third row, e.g. 4 C
		// rows give spacers after the 3rd and the 4th; any other non-empty group gets one trailing
		// spacer.
		int count = 0;
		while (iterator.hasNext()) {
			LoginContact contact = iterator.next();
			if (contact.type.equals(type)) {
				addContactRow(contact, targetList);
				targetList.add(contact);
				// Matched entries leave the source list, so later group calls and
				// appendContactRows do not add them again.
				iterator.remove();
				count++;
				if (contact.type.equals("C") && count == 3) {
					dynamicAddLayout.addView(new View(this), new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, Utils.dp2px(this, 8)));
					count = 0;
					continue;
				}
			}
		}
		if (count != 0) {
			dynamicAddLayout.addView(new View(this), new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, Utils.dp2px(this, 8)));
		}
	}

	/**
	 * The watcher keeps contact.value in step with the edit field, so saving reads the objects,
	 * not the views. Delete removes both the view and the contact from recognizedList, so a
	 * deleted row is not saved. The NameItem.CHINESE_NAME row cannot be deleted.
	 */
	private void addContactRow(final LoginContact contact, final List<LoginContact> recognizedList) {
		LayoutInflater inflater = LayoutInflater.from(this);
		final View contactView = inflater.inflate(R.layout.card_contact_item, dynamicAddLayout, false);
		contactView.setTag(contact);
		final EditText valueEdit = contactView.findViewById(R.ViewId.et_value);
		final TextView valueView = contactView.findViewById(R.ViewId.tv_value);
		ImageView deleteIcon = contactView.findViewById(R.ViewId.iv_delete);
		View divider = contactView.findViewById(R.ViewId.tv_divider);
		final TextView keyView = contactView.findViewById(R.ViewId.tv_key);
		if (contact.name.equals(LoginContact.NameItem.CHINESE_NAME)) {
			deleteIcon.setVisibility(View.GONE);
		} else {
			deleteIcon.setVisibility(View.VISIBLE);
		}
		// Address keys are narrowed to 40dp.
		if (contact.type.equals("CA")) {
			keyView.getLayoutParams().width = Utils.dp2px(this, 40);
		}
		// P rows get a phone keypad and E rows an email input type.
		if (contact.type.equals("P")) {
			valueEdit.setInputType(EditorInfo.TYPE_CLASS_PHONE);
		}
		if (contact.type.equals("E")) {
			valueEdit.setInputType(EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		}
		keyView.setVisibility(View.VISIBLE);
		keyView.setText(contact.name);
		valueEdit.setVisibility(View.VISIBLE);
		valueEdit.setText(contact.value);
		valueEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				contact.value = valueEdit.getText().toString();
			}
		});
		// Only C and P rows can be relabelled, through request code 102, with the row type sent as
		// the mode.
		if ("C".equals(contact.type) || "P".equals(contact.type)) {
			divider.setVisibility(View.VISIBLE);
			keyView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pendingItemView = contactView;
					pendingContact = contact;
					Intent i = new Intent(EditExtraFriendRemarkActivity.this, SettingContactTagsActivity.class);
					i.putExtra("extra_contact_tag", keyView.getText().toString());
					i.putExtra("extra_contact_mode", contact.type);
					i.putExtra("is_show_tag", false);
					startActivityForResult(i, 102);
				}
			});
		}
		deleteIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dynamicAddLayout.removeView(contactView);
				recognizedList.remove(contact);
			}
		});
		dynamicAddLayout.addView(contactView);
	}

	/**
	 * Created with the activity, so messages are handled on the thread that built it. It records
	 * and shows the recognized card image path.
	 */
	private Handler recognizeResultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			cardImagePath = (String) msg.obj;
			Bitmap bm = ImageUtils.decodeBitmap(EditExtraFriendRemarkActivity.this, cardImagePath);

			cardImageView.setImageBitmap(bm);

		}
	};

	/**
	 * Free-form rows are not kept in any list. Their view tags are read back by
	 * collectExtraRemarks at save time, so deleting the view is enough to drop the row.
	 */
	private void addExtraRemarkRow(final LoginContact contact) {
		final View contactView = createContactRowView();
		contactView.setTag(contact);
		final EditText valueEdit = contactView.findViewById(R.ViewId.et_value);
		final TextView valueView = contactView.findViewById(R.ViewId.tv_value);
		ImageView deleteIcon = contactView.findViewById(R.ViewId.iv_delete);
		View divider = contactView.findViewById(R.ViewId.tv_divider);
		final TextView keyView = contactView.findViewById(R.ViewId.tv_key);
		deleteIcon.setVisibility(View.VISIBLE);
		keyView.setVisibility(View.VISIBLE);
		keyView.setText(contact.name);
		valueEdit.setVisibility(View.VISIBLE);
		valueEdit.setHint(getString(R.string.extfriend_input_hint) + contact.name);
		valueEdit.setText(contact.value);
		divider.setVisibility(View.VISIBLE);
		keyView.setText(contact.name);
		keyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pendingItemView = contactView;
				Intent intent = new Intent(EditExtraFriendRemarkActivity.this, SettingContactTagsActivity.class);
				intent.putExtra("extra_contact_tag", keyView.getText().toString());
				intent.putExtra("extra_contact_mode", "O");
				EditExtraFriendRemarkActivity.this.startActivityForResult(intent, 100);
			}
		});
		deleteIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				extraRemarkLayout.removeView(contactView);
				if (extraRemarkLayout.getChildCount() == 0) {
					extraRemarkLayout.setVisibility(View.GONE);
				}
			}
		});
		// The section becomes visible when its first row is added, and the delete handler hides it
		// again when the last row goes.
		if (extraRemarkLayout.getChildCount() == 0) {
			extraRemarkLayout.setVisibility(View.VISIBLE);
		}
		extraRemarkLayout.addView(contactView);
	}

	private void finishWithResult() {
		LoadingDialog.getInstance().dismissLoading();
		// The result intent carries no data; only RESULT_OK tells the caller a save ran.
		setResult(RESULT_OK, new Intent());
		finish();
	}

	/**
	 * Inflated without a parent, so the layout parameters of the row's root element are not
	 * applied, unlike addContactRow.
	 */
	private View createContactRowView() {
		return LayoutInflater.from(this).inflate(R.layout.card_contact_item, null);
	}

	/**
	 * Returns null for a null or empty list. Returns an empty array when every entry is skipped.
	 * Entries that are null, or for which StringUtils.isBlank(value) holds, are left out.
	 */
	private JSONArray buildRemarkJson(List<LoginContact> contacts) {
		if (contacts == null || contacts.size() <= 0) {
			return null;
		}
		JSONArray array = new JSONArray();
		for (int i = 0; i < contacts.size(); i++) {
			LoginContact contact = contacts.get(i);
			if (contact == null || StringUtils.isBlank(contact.value)) {
				continue;
			}
			// Each kept entry becomes an object with these six keys. A null field is left out,
			// because org.json removes the key when the value is null.
			JSONObject obj = new JSONObject();
			try {
				obj.put("name", contact.name);
				obj.put("value", contact.value);
				obj.put("permission", contact.permission);
				obj.put("publicid", contact.publicid);
				obj.put("type", contact.type);
				obj.put("uri", contact.uri);
				array.put(obj);
			} catch (Exception e) {
				// ignore
			}
		}
		return array;
	}

	/**
	 * Copies each row's trimmed label and value into its tagged object, e.g. key " QQ " and value
	 * " 123 " become "QQ" and "123". Blank values are kept here and dropped later by
	 * buildRemarkJson.
	 */
	private List<LoginContact> collectExtraRemarks() {
		List<LoginContact> results = new ArrayList<>();
		int childCount = extraRemarkLayout.getChildCount();
		if (childCount <= 0) {
			return results;
		}
		for (int i = 0; i < childCount; i++) {
			View contactView = extraRemarkLayout.getChildAt(i);
			if (contactView == null) {
				continue;
			}
			LoginContact contact = (LoginContact) contactView.getTag();
			if (contact == null) {
				continue;
			}
			TextView key = contactView.findViewById(R.ViewId.tv_key);
			contact.name = key.getText().toString().trim();
			EditText valueEdit = contactView.findViewById(R.ViewId.et_value);
			contact.value = valueEdit.getText().toString().trim();
			// Every free-form row is saved with type "O" and permission "W", whatever its object
			// held before.
			contact.type = "O";
			contact.permission = "W";
			results.add(contact);
		}
		return results;
	}

	/**
	 * Hidden only when StringUtils.isBlank holds for both the stored picture id and the picked image
	 * path.
	 */
	private void updateCardShowVisibility() {
		if (StringUtils.isBlank(cardPicId) && StringUtils.isBlank(cardImagePath)) {
			cardShowLayout.setVisibility(View.GONE);
		} else {
			cardShowLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Gives the type code to entries known by a localized name. The enterprise-name entry is also
	 * renamed to the company string, so addDefaultContact then finds the company name already
	 * present.
	 */
	private void normalizeContactTypes(List<LoginContact> contacts) {
		for (LoginContact contact : contacts) {
			if (contact.name.equals(getString(R.string.contact_name))) {
				contact.type = "N";
			}
			if (contact.name.equals(getString(R.string.contact_phone))) {
				contact.type = "P";
			}
			if (contact.name.equals(getString(R.string.contact_enterpirse_name))) {
				contact.name = getString(R.string.contact_company);
				contact.type = "C";
			}
			if (contact.name.equals(getString(R.string.contact_department))) {
				contact.type = "C";
			}
			if (contact.name.equals(getString(R.string.contact_jobtitle))) {
				contact.type = "C";
			}
			if (contact.name.equals(getString(R.string.contact_email))) {
				contact.type = "E";
			}
			if (contact.name.equals(getString(R.string.contact_offical_phone))) {
				contact.type = "P";
			}
		}
	}

	/**
	 * Order matters: types are fixed before defaults are added, so the name and type lookups see
	 * the corrected codes. Rows then appear grouped as N, P, E, C and CA, followed by any other
	 * types. Callers must clear selectedContacts first, since this only appends to it.
	 */
	private void refreshContactLayout(List<LoginContact> contacts) {
		updateCardShowVisibility();
		dynamicAddLayout.removeAllViews();
		normalizeContactTypes(contacts);
		addDefaultContacts(contacts);
		addContactsOfType(contacts, selectedContacts, "N");
		addContactsOfType(contacts, selectedContacts, "P");
		addContactsOfType(contacts, selectedContacts, "E");
		addContactsOfType(contacts, selectedContacts, "C");
		addContactsOfType(contacts, selectedContacts, "CA");
		appendContactRows(contacts, selectedContacts);
	}

	/**
	 * The picker result arrives as request code 258, which handles a single picked image with
	 * camera capture allowed.
	 */
	public void openAlbum() {
		MediaPicker.newInstance(this).setSingleType(true).setShowOrigin(true).setEnableCapture(true).launch(258);
	}

}
