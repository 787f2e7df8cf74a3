/*
 * Stand-in for the host platform: the session's open forms, from the data file's views
 * ({pageId: {entity, data}}); null for an unknown page.
 */
package kd.bos.mvc;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import standin.Store;

public class SessionManager {

    public static SessionManager getCurrent() {
        return new SessionManager();
    }

    public IFormView getViewNoPlugin(String pageId) {
        JSONObject view = Store.section("views").getJSONObject(pageId);
        if (view == null) {
            return null;
        }
        DynamicObject entity = Store.toDynamicObject(view.getString("entity"), view.getJSONObject("data"));
        return () -> () -> entity;
    }
}
