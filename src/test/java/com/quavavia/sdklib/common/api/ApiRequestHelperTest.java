/*
 * Checks two ApiRequestHelper helpers that need no Android setup. Order validation needs a
 * non-null order, a description and an amount above zero. Role filling puts fixed defaults, or the
 * values of a RoleDefault where one is given, into fields left unset.
 */
package com.quavavia.sdklib.common.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quavavia.sdklib.common.bean.RoleDefault;
import com.quavavia.sdklib.open.reqinfo.OrderReq;
import com.quavavia.sdklib.open.reqinfo.RoleInfoReq;

import org.junit.Test;

public class ApiRequestHelperTest {
    private final ApiRequestHelper helper = ApiRequestHelper.getInstance();

    @Test
    public void orderNeedsADescriptionAndAPositiveAmount() {
        OrderReq order = new OrderReq();
        order.setAmount(100);
        assertFalse(helper.checkOrderParam(null));
        // An amount alone is not enough while the description is missing.
        assertFalse(helper.checkOrderParam(order));
        order.setOrderDesc("钻石");
        assertTrue(helper.checkOrderParam(order));
        order.setAmount(0);
        assertFalse(helper.checkOrderParam(order));
    }

    @Test
    public void missingRoleFieldsTakeTheDefaults() {
        RoleInfoReq role = new RoleInfoReq();
        role.setRoleName("hero");
        helper.fillRoleDefaults(role, null);
        // With null defaults, every numeric field becomes 15 and the id and zone take their field
        // names as text, while the name already set is kept.
        assertEquals("roleId hero zone 15 15 15", role.getRoleId() + " " + role.getRoleName() + " " + role.getZone()
                + " " + role.getRoleLevel() + " " + role.getRoleVipLevel() + " " + role.getBalance());

        RoleDefault defaults = new RoleDefault();
        defaults.setRoleId("r9");
        defaults.setRoleLevel(9);
        RoleInfoReq other = new RoleInfoReq();
        other.setBalance(-1);
        helper.fillRoleDefaults(other, defaults);
        // The given defaults win for the fields they set, and a balance of -1 still becomes 15, so
        // a negative balance is treated as unset.
        assertEquals("r9 9 15", other.getRoleId() + " " + other.getRoleLevel() + " " + other.getBalance());
    }
}
