package android.support;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class EventCenter {
	private static EventCenter instance = null;
    public Map listeners = new HashMap();
    
    public static EventCenter getInstance() {
    	if (instance == null) {
    		instance = new EventCenter();
    	}
    	
    	return instance;
    }
    
    public final void removeListener(String eventName, EventListener listener) {
        if (!TextUtils.isEmpty(eventName) && listener != null) {
            if (listeners.containsKey(eventName)) {
                ArrayList list = (ArrayList) listeners.get(eventName);
                list.remove(listener);
            }
        }
    }
    
    public final void dispatchEvent(String eventName, EventData params) {
        if (!TextUtils.isEmpty(eventName)) {
            if (listeners.containsKey(eventName)) {
                ArrayList listenerList = (ArrayList) listeners.get(eventName);
                for (int idx = 0; idx < listenerList.size(); idx++) {
                    ((EventListener) listenerList.get(idx)).onEvent(params);
                }
            }
        }
    }
}
