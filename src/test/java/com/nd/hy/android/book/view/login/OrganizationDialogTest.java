/*
 * Shows OrganizationDialog directly on the main screen's fragment manager and registers a Caller
 * on EventBus to receive the "chooseOrganization" event. The list is first filled from the server:
 * the row for the current organization carries the selected status marker, and clicking a row
 * posts that organization with its client secret and dismisses the dialog. The server is then
 * stopped and the dialog is shown again with no current organization, so its rows can only come
 * from the table the first fetch stored.
 */
package com.nd.hy.android.book.view.login;

import android.widget.ListView;
import android.widget.TextView;

import com.nd.hy.android.book.AppTestCase;
import com.nd.hy.android.book.R;
import com.nd.hy.android.book.data.model.Organization;
import com.nd.hy.android.book.view.home.MainActivity;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;

import org.junit.Test;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * J21 the organization dialog, shown as a caller would show it (the app has no caller): the list
 * from the server and the local table, and a pick posting the organization with its secret.
 */
public class OrganizationDialogTest extends AppTestCase {

    /** The caller: receives the pick. */
    static class Caller {
        /**
         * Null until the dialog posts a pick.
         */
        Organization chosen;

        /**
         * Receives events posted under the name chooseOrganization; the method is found by this
         * annotation even though it is private.
         */
        @ReceiveEvents(name = "chooseOrganization")
        private void choose(Organization organization) {
            chosen = organization;
        }
    }

    @Test
    public void listsOrganizationsAndAPickPostsItWithItsSecret() {
        MainActivity main = signIn(ACCOUNT, PASSWORD);
        Caller caller = new Caller();
        EventBus.register(caller);
        Organization current = new Organization();
        // Only the org id is set, and it is enough to mark the matching first row as selected.
        current.setOrgId(1);
        ListView list = show(main, current);
        // The rows arrive from the server, so the test waits for all five before reading them.
        waitFor("the organizations", () -> list.getAdapter().getCount() == 5);
        assertEquals("明德教育出版中心", name(list, 0));
        assertTrue(list.getAdapter().getView(0, null, list).findViewById(R.id.iv_organization_status).isSelected());
        assertFalse(list.getAdapter().getView(1, null, list).findViewById(R.id.iv_organization_status).isSelected());

        // Clicks position 1 with id 1, the second organization, whose org id is 2.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        idle();
        assertEquals(2, caller.chosen.getOrgId());
        assertEquals("qihang-102", caller.chosen.getAucClientSecret());
        // The dialog must close itself after a pick, so its tag is no longer found.
        assertNull(main.getSupportFragmentManager().findFragmentByTag(OrganizationDialog.TAG));

        // with the server gone, the organizations stored by the last fetch are listed
        StandInServer.stop();
        // No current organization is passed, so no row needs to be marked.
        ListView stored = show(main, null);
        waitFor("the stored organizations", () -> stored.getAdapter().getCount() == 5);
        assertEquals("启航职业培训学院", name(stored, 1));
        EventBus.unregister(caller);
    }

    private ListView show(MainActivity main, Organization current) {
        OrganizationDialog dialog = OrganizationDialog.newInstance(current);
        dialog.show(main.getSupportFragmentManager(), OrganizationDialog.TAG);
        // Runs the show transaction so getDialog is not null when the list view is looked up.
        idle();
        return (ListView) dialog.getDialog().findViewById(R.id.lv_organization);
    }

    private static String name(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_name)).getText().toString();
    }
}
