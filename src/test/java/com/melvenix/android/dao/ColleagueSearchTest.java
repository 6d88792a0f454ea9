package com.melvenix.android.dao;

import static org.junit.Assert.assertEquals;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.im.client.IMClient;
import com.galvonex.utils.DatabaseMigrateUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Colleagues in the user's database, under the app's own Application: persons saved as the program
 * saves them after fetching come back from the name search of the search screens, in pinyin order,
 * without the signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class ColleagueSearchTest {

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() {
        EventBus.getDefault().unregister(IMClient.getInstance());
    }

    private static PersonDetail colleague(String id, String name) {
        PersonDetail person = new PersonDetail();
        person.id = id;
        person.name = name;
        person.status = 3;
        return person;
    }

    private static List<String> idsAndNames(List<PersonDetail> persons) {
        List<String> values = new ArrayList<>();
        for (PersonDetail person : persons) {
            values.add(person.id + ":" + person.name);
        }
        return values;
    }

    @Test
    public void storedColleaguesAreFoundByName() {
        Me.get().id = "u1";
        Me.get().openId = "o1";
        // What a sign-in does before the home opens: the person tables are brought up to date.
        if (DatabaseMigrateUtils.needsDatabaseMigration()) {
            DatabaseMigrateUtils.resetPersonCache();
        }
        List<PersonDetail> fetched = new ArrayList<>();
        fetched.add(colleague("u1", "Li Me"));
        fetched.add(colleague("p1", "Li Ming"));
        fetched.add(colleague("p2", "Wang Fang"));
        fetched.add(colleague("p3", "Li Hua"));
        XTPersonDataHelper.getInstance().insertOrUpdateList(fetched, false);
        // Saved again with a new name, the person keeps one row.
        XTPersonDataHelper.getInstance().insertOrUpdateList(List.of(colleague("p2", "Li Fang")), false);

        assertEquals(List.of("p2:Li Fang", "p3:Li Hua", "p1:Li Ming"),
                idsAndNames(XTPersonDataHelper.getInstance().searchByName("Li")));
        assertEquals(List.of("p1:Li Ming"), idsAndNames(XTPersonDataHelper.getInstance().searchByName("Ming")));
    }
}
