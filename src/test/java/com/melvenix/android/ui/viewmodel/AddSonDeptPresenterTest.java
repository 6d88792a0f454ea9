/*
 * Checks that AddSonDeptPresenter.joinPersonIds joins the names of the given persons with commas
 * and drops an empty name at the end instead of leaving a comma behind it.
 */
package com.melvenix.android.ui.viewmodel;

import static org.junit.Assert.assertEquals;

import com.galvonex.response.HidePersonInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class AddSonDeptPresenterTest {

    @Test
    public void aNamelessLastPersonLeavesNoTrailingComma() {
        List<HidePersonInfo> persons = new ArrayList<>();
        for (String name : new String[]{"Li Lei", "Han Mei", ""}) {
            HidePersonInfo person = new HidePersonInfo();
            person.setName(name);
            persons.add(person);
        }
        // The presenter is built with null, and the join is expected to work without that
        // argument.
        assertEquals("Li Lei,Han Mei", new AddSonDeptPresenter(null).joinPersonIds(persons));
    }
}
