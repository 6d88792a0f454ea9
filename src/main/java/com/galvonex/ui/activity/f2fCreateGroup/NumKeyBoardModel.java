/*
 * Turns keypad presses into presenter calls. It also checks an entered code against a list of
 * easily guessed codes before the code is used to prepare a session.
 */
package com.galvonex.ui.activity.f2fCreateGroup;

import android.text.TextUtils;
import android.view.View;

public class NumKeyBoardModel {
    
    IF2FCreateGroupContact.Presenter presenter;
    
    public NumKeyBoardModel(IF2FCreateGroupContact.Presenter presenter) {
        this.presenter = presenter;
    }
    /**
     * 密码简单的四种数字
     */
    private String[] weakPasswords = new String[]{"1234","0000","1111","2222","3333","4444", "5555","6666","7777","8888","9999"};

    public void handleInput(String input){
        if( (TextUtils.isEmpty(input)) && input.length() >= 4){
            return;
        }
        boolean isWeakPassword = false;
        // For example, "1111" matches and calls easyInputError, while "4321" matches nothing and
        // goes on to prepareSession.
        for (int i = 0; i < weakPasswords.length; i++) {
            if(TextUtils.equals(input,weakPasswords[i])){
                isWeakPassword = true;
                break;
            }
        }
        if(isWeakPassword) {
            presenter.easyInputError();
            return;
        }
        presenter.prepareSession(input);
    }
    
    public void bindAdapter(KeyBoardAdapter adapter){
        adapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = (String) v.getTag();
                // The tag is the raw token set by KeyBoardAdapter. The blank key does nothing,
                // while the delete token and every digit are passed on unchanged for the presenter
                // to interpret.
                switch (text){
                    case ("empty"):
                        break;
                    case ("delete"):
                    default:
                        presenter.input(text);
                        break;
                }
            }
        });
    }
}
