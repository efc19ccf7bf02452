/*
 * Reads SDK settings from the app's assets. loadConfig parses the llsdk_config.xml asset with DOM
 * and hands the root element to parseConfig. parseConfig builds the requested BaseConfig type by
 * reflection, and setFieldValues fills each declared field from the XML element whose tag equals
 * the field name. Two special tags only switch the static LLLog debug flags, which parseConfig
 * first resets to false. applyDebugConfig takes debug settings from CommConfManager instead and
 * can overwrite the app id, those flags and the request base URL. getSplashConfig finds and
 * decodes a splash image asset, and a single instance is shared through a lazy holder.
 */
package com.quavavia.sdklib.common.manager;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.quavavia.sdklib.comm.CommConfManager;
import com.quavavia.sdklib.comm.IContentFilter;
import com.quavavia.sdklib.comm.bean.ApkEntryInfo;
import com.quavavia.sdklib.comm.bean.DebugInfo;
import com.quavavia.sdklib.common.Global;
import com.quavavia.sdklib.common.api.ApiConfig;
import com.quavavia.sdklib.common.bean.BaseConfig;
import com.quavavia.sdklib.common.bean.ImageBean;
import com.quavavia.sdklib.utils.IOUtils;
import com.quavavia.sdklib.utils.LLLog;
import com.quavavia.sdklib.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ConfigHelper {

    /**
     * Log tag taken from the runtime class's simple name, so every log line of this helper carries
     * the same tag.
     */
    private final String tag = getClass().getSimpleName();

    /**
     * Holder idiom: INSTANCE is created only when getInstance first touches this class, and JVM
     * class initialisation makes that creation thread-safe without locking.
     */
    private static class SingletonHolder {
        private static final ConfigHelper INSTANCE = new ConfigHelper();
    }

    private ConfigHelper() {
    }

    public static ConfigHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Returns null when the asset cannot be opened, the XML cannot be parsed, or parseConfig
     * yields nothing. The stream is closed in the finally block on every path once it was opened.
     */
    public <T extends BaseConfig> T loadConfig(Context context, Class<T> config) {
        if (config == null) {
            // With no class given, only the fields of BaseConfig itself are filled. The double
            // cast is needed because BaseConfig.class is typed Class<BaseConfig>, not Class<T>.
            config = (Class<T>) (Class) BaseConfig.class;
        }
        InputStream is = openAsset(context, "llsdk_config.xml");
        if (is != null) {
            Log.e(tag, "[LLSDK]-getConfig-is not null");
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                DocumentBuilder dombuilder = factory.newDocumentBuilder();
                Document document = dombuilder.parse(is);

                if (document != null) {
                    Log.e(tag, "[LLSDK]-getConfig-document not null");

                    // getElementsByTagName, used later on this root, searches all descendants, so
                    // a setting is found however deeply it is nested in the file.
                    return parseConfig(document.getDocumentElement(), config);
                }
            } catch (IOException | ParserConfigurationException | SAXException e) {
                e.printStackTrace();
                Log.e(tag, "[LLSDK]-getConfig-exception:" + e.getMessage());
            } finally {
                IOUtils.closeStream(is);
            }
        }
        return null;
    }

    private <T extends BaseConfig> T parseConfig(Element element, Class<T> config) {

        if (element != null) {
            Log.e(tag, "[LLSDK]-parseConfig-element not null");
            // Both flags are cleared before any field is read, so after a load they are true only
            // if their tags appear in this file. A later loadConfig therefore also undoes what
            // applyDebugConfig switched on.
            LLLog.DBG_F = false;
            LLLog.DBG_F_REQ = false;
            if (config != null) {
                try {
                    Log.e(tag, "[LLSDK]-parseConfig-t not null");
                    // newInstance needs an accessible no-argument constructor. Without one, the
                    // exception is logged and null is returned.
                    T t = config.newInstance();
                    if (t != null) {
                        Log.e(tag, "[LLSDK]-parseConfig-object not null");
                        Class<?> cls = t.getClass();
                        if (cls != null) {
                            Log.e(tag, "[LLSDK]-parseConfig-obj not null");
                            // Only the direct superclass's declared fields are filled, not those
                            // of classes further up. They are set before the class's own fields.
                            Class<?> superclass = cls.getSuperclass();
                            if (superclass != null) {
                                Log.e(tag, "[LLSDK]-parseConfig-superclass not null");
                                Field[] superclassFields = superclass.getDeclaredFields();
                                if (superclassFields != null && superclassFields.length > 0) {
                                    Log.e(tag, "[LLSDK]-parseConfig-superclassFields not null");
                                    setFieldValues(t, element, superclassFields);
                                }
                            }
                            // getDeclaredFields includes private fields but not inherited ones.
                            // The object is returned only when the class declares at least one
                            // field of its own.
                            Field[] declaredFields = cls.getDeclaredFields();
                            if (declaredFields != null && declaredFields.length > 0) {
                                Log.e(tag, "[LLSDK]-parseConfig-allFields not null");
                                setFieldValues(t, element, declaredFields);
                            } else {
                                // A config class without own fields yields no config
                                return null;
                            }
                        }
                    }
                    return t;
                } catch (InstantiationException e) {
                    e.printStackTrace();
                    Log.e(tag, "[LLSDK]-parseConfig-exception:" + e.getMessage());
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    Log.e(tag, "[LLSDK]-parseConfig-exception:" + e.getMessage());
                }
            }
        }

        return null;
    }

    /**
     * For each field, every element named like the field is visited in document order. With
     * duplicate tags each one is assigned in turn, so the last one's text stays. Fields with no
     * matching tag are left untouched.
     */
    private void setFieldValues(Object object, Element element, Field[] fields) {
        for (Field field : fields) {
            if (field != null) {
                Log.e(tag, "[LLSDK]-setValueToObj-field not null");
                String name = field.getName();
                if (!StringUtils.isEmpty(name)) {
                    Log.e(tag, "[LLSDK]-setValueToObj-fieldName not null");
                    NodeList nodeList = element.getElementsByTagName(name);
                    if (nodeList != null && nodeList.getLength() > 0) {
                        LLLog.e(tag, "[LLSDK]-setValueToObj-parse xml length:" + nodeList.getLength());
                        for (int i = 0; i < nodeList.getLength(); i++) {
                            Node item = nodeList.item(i);
                            if (item != null && item.getNodeType() == Node.ELEMENT_NODE) {
                                String value = item.getTextContent();
                                LLLog.e(tag, "[LLSDK]-setValueToObj-config xml node:-" + item.getNodeName() + "==" + value);
                                // The two debug tags set their flag to true whatever their text,
                                // even when empty, and are never written to a field.
                                switch (name) {
                                    case "ll_dbg_f_e":
                                        LLLog.DBG_F = true;
                                        break;
                                    case "ll_dbg_f_e_r":
                                        LLLog.DBG_F_REQ = true;
                                        break;
                                    default:
                                        // Needed so private fields can be written. field.set
                                        // receives the raw element text, so a field filled this
                                        // way must be able to hold a String.
                                        field.setAccessible(true);
                                        try {
                                            field.set(object, value);
                                        } catch (IllegalAccessException e) {
                                            e.printStackTrace();
                                            Log.e(tag, "[LLSDK]-setValueToObj-exception:" + e.getMessage());
                                        }
                                        LLLog.e(tag, "[LLSDK]-setValueToObj-set field name :" + name);
                                        break;
                                }

                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Delegates to CommConfManager; the filter is passed through unchanged.
     */
    public ApkEntryInfo getApkEntry(Context context, IContentFilter<String> contentFilter) {
        return CommConfManager.get().getNeedApkEntry(context, contentFilter);
    }

    /**
     * Overrides settings with debug values from CommConfManager; nothing changes when it returns
     * null. The app id is replaced only when non-empty.
     */
    public void applyDebugConfig(Context context) {
        DebugInfo debugInfo = CommConfManager.get().getDebugConfig(context);
        if (debugInfo != null) {
            Log.e("a", "[LLSDK]-getDebugConfig-" + debugInfo.toString());
            if (!StringUtils.isEmpty(debugInfo.getAppid())) {
                Global.setAppId(debugInfo.getAppid());
            }

            // Assigned outright, so any value other than 1 turns file logging off even if the XML
            // config turned it on.
            LLLog.DBG_F = debugInfo.getLogDebug() == 1;

            // Request debugging is only ever switched on here, never off. The base URL is replaced
            // only when request debugging is 1 and a URL is given.
            if (debugInfo.getReqDebug() == 1 && !StringUtils.isEmpty(debugInfo.getReqDebugUrl())) {
                LLLog.DBG_F_REQ = true;
                ApiConfig.initUrl = debugInfo.getReqDebugUrl();
            }
        }
    }

    public ImageBean getSplashConfig(Context context) {
        ImageBean image = null;
        // An empty path lists the top level of the assets folder.
        String[] rootFiles = listAssets(context, "");
        if (rootFiles != null) {
            Log.e(tag, "[LLSDK]-LLConfigHelper-getSplashConfig()-assets root file size:" + rootFiles.length);
            for (String file : rootFiles) {
                // The first asset name containing the marker wins and the method returns at once.
                // The name must carry a numeric segment between two dots: "ll_splash_image.3.png"
                // gives the substring "3" and index 3. A segment that is not an integer makes
                // parseInt throw NumberFormatException.
                if (!StringUtils.isEmpty(file) && file.contains("ll_splash_image.")) {
                    image = new ImageBean();
                    // The index sits between the first and the last dot of the file name
                    String indexStr = file.substring(file.indexOf(".") + 1, file.lastIndexOf("."));
                    image.setImageIndex(Integer.parseInt(indexStr));

                    Log.e(tag, "[LLSDK]-LLConfigHelper-getSplashConfig()-exists:" + file);
                    InputStream inputStream = openAsset(context, file);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A sample size of 2 decodes at half width and half height, a quarter of the
                    // pixels; a 1080x1920 image becomes 540x960.
                    options.inSampleSize = 2;
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    // If the asset cannot be opened, the stream is null and the bitmap ends up
                    // null, but the image is still returned.
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
                    IOUtils.closeStream(inputStream);

                    image.setBitmap(bitmap);
                    return image;
                }
            }
        }
        // Null when no asset matches or the asset folder could not be listed.
        return image;
    }

    private String[] listAssets(Context context, String path) {
        AssetManager am = getAssetManager(context);
        if (am != null) {
            try {
                // A null path is listed as "/".
                return am.list(path == null ? "/" : path);
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(tag, "[LLSDK]-listFile-exception:" + e.getMessage());
            }
        }
        return null;
    }

    /**
     * Returns null when the asset is missing or unreadable. On success the caller owns the stream
     * and must close it, as both callers do.
     */
    private InputStream openAsset(Context context, String fileName) {
        AssetManager am = getAssetManager(context);
        if (am != null) {
            try {
                return am.open(fileName);
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(tag, "[LLSDK]-openFile-exception:" + e.getMessage());
            }

        }
        return null;
    }

    /**
     * The context must be non-null, since it is dereferenced directly.
     */
    private AssetManager getAssetManager(Context context) {
        return context.getAssets();
    }
}
