/*
 * Maps one row of the MangaSource table, filled from a JSON source description by
 * populateFromJson, which fromJson delegates to. Besides the scalar fields, parsing joins the
 * error page hashes into one comma-separated string, turns the "categories" object into matching
 * MangaCategory and SourceCategoryMap lists, and turns "headers" into SourceHeader entries that
 * refer back to this source. The lists categories, mangas, categoryMap and headers have no
 * @DatabaseField, so they exist only in memory. toJson returns null.
 */
package com.zalsavel.mangarock.android.lib.model;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.zalsavel.mangarock.android.lib.controller.impl.SourceCategoryMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import zalsavel.Marker;
import zalsavel.SerializableType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = MangaSource.TABLE_NAME)
public class MangaSource implements Marker, SerializableType {
    public static final String TABLE_NAME = "MangaSource";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_ERROR_PAGE_HASHES = "error_page_hashes";
    public static final String COLUMN_LANGUAGE = "language";
    public static final String COLUMN_ABBR = "abbr";
    public static final String COLUMN_SOURCE_NAME = "sourceName";
    public static final String COLUMN_USER_SELECTED = "selected";
    public static final String COLUMN_LAST_SELECTED = "last_selected";
    public static final String COLUMN_RECOMMENDED = "recommended";
    public static final String COLUMN_LAST_UPDATE = "lastUpdate";
    public static final String COLUMN_LAST_VIEW = "last_view";
    public static final String COLUMN_IS_COMPLETE = "is_complete";

    /**
     * The primary key comes from "msid" through optInt. Sources without "msid" all get id 0.
     */
    @DatabaseField(columnName = COLUMN_ID, id = true)
    private int id;

    @DatabaseField
    private String country;

    @DatabaseField
    private String url;

    @DatabaseField
    private String abbr;

    @DatabaseField
    private String description;

    @DatabaseField
    private String language;

    @DatabaseField(columnName = COLUMN_LAST_VIEW)
    private long lastViewed;

    /**
     * Holds the hashes from the "errorPageHashes" array joined with commas.
     */
    @DatabaseField(columnName = COLUMN_ERROR_PAGE_HASHES)
    private String errorPageHashes;

    /**
     * Set from JSON through MangaSourceStatus.parse, so a missing or unknown value becomes
     * DISABLED.
     */
    @DatabaseField
    private MangaSourceStatus status;

    private List<MangaCategory> categories;
    private List<Manga> mangas;

    @DatabaseField(columnName = COLUMN_SOURCE_NAME)
    private String sourceName;

    /**
     * No explicit name is given, so the column is the field name "lastUpdate", which equals
     * COLUMN_LAST_UPDATE.
     */
    @DatabaseField
    private long lastUpdate;

    /**
     * populateFromJson never sets userSelected, lastSelected, lastLocalSynced, isComplete or
     * country. They keep their current values, or false and 0 on a new object.
     */
    @DatabaseField(columnName = COLUMN_USER_SELECTED)
    private boolean userSelected;

    @DatabaseField(columnName = COLUMN_LAST_SELECTED)
    private long lastSelected;

    @DatabaseField
    private long lastLocalSynced;

    @DatabaseField(columnName = COLUMN_RECOMMENDED)
    private boolean recommended;

    @DatabaseField(columnName = COLUMN_IS_COMPLETE)
    private boolean isComplete;

    private List<SourceCategoryMap> categoryMap;
    private List<SourceHeader> headers;

    @Override
    public MangaSource fromJson(JSONObject json) throws JSONException {
        return populateFromJson(json);
    }

    public long getLastViewed() {
        return lastViewed;
    }

    public void setLastViewed(long lastViewed) {
        this.lastViewed = lastViewed;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        return null;
    }

    public MangaSource populateFromJson(final JSONObject json) throws JSONException {
        // convert JSON to MangaSource object
        // set properties
        setId(json.optInt("msid"));
        // "name" is required, and getString throws JSONException when it is absent. By then the id
        // has already been set.
        setSourceName(json.getString("name"));
        // A missing or JSON-null value becomes Java null, since JSONObject.NULL.equals also
        // matches the null that opt returns for a missing key. url, description and abbr below
        // follow the same rule.
        setLanguage(json != null && JSONObject.NULL.equals(json.opt("language")) == false ? json
                .optString("language") : null);
        setUrl(json != null && JSONObject.NULL.equals(json.opt("url")) == false ? json.optString("url")
                : null);
        setDescription(json != null && JSONObject.NULL.equals(json.opt("description")) == false ? json
                .optString("description") : null);
        setAbbr(json != null && JSONObject.NULL.equals(json.opt("abbr")) == false ? json
                .optString("abbr") : null);

        // A missing or null status reaches parse as null. No constant matches null, so the source
        // becomes DISABLED.
        setStatus(MangaSourceStatus
                .parse(json != null && JSONObject.NULL.equals(json.opt("status")) == false ? json
                        .optString("status") : null));

        setLastUpdate(json.optLong("last_update"));
        setRecommended(json.optBoolean("recommended"));

        JSONArray hashes = json.optJSONArray("errorPageHashes");
        // For hashes h1 and h2, the loop builds "h1,h2," and the trailing comma is then removed,
        // giving "h1,h2". An empty array stores "". A missing array leaves the previous value in
        // place.
        if (hashes != null) {
            // there are hashes
            StringBuilder joinHashes = new StringBuilder();

            for (int i = 0; i < hashes.length(); i++) {
                joinHashes.append(hashes.getString(i)).append(",");
            }

            if (joinHashes.length() > 0) {
                // remove last ','
                joinHashes.deleteCharAt(joinHashes.length() - 1);
            }

            setErrorPageHashes(joinHashes.toString());

        }

        // categories
        JSONObject lCategoriesObj = json.optJSONObject("categories");
        // categories and categoryMap are always replaced with new lists, even when "categories" is
        // absent. headers, by contrast, keeps its old value when "headers" is missing.
        this.categories = new ArrayList<MangaCategory>();
        this.categoryMap = new ArrayList<SourceCategoryMap>();
        if (lCategoriesObj != null) {
            Iterator<String> iter = lCategoriesObj.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                String categoryName = lCategoriesObj.optString(key);

                // Entries whose value is empty, including values optString turns into "", produce
                // no category and no map entry.
                if (TextUtils.isEmpty(categoryName) == false) {
                    MangaCategory lCategory = new MangaCategory();
                    // Keys must be decimal integers, otherwise parseInt throws
                    // NumberFormatException, and the lists built so far stay on this object. For
                    // example, {"12":"Action"} yields category 12 named Action and a
                    // SourceCategoryMap for (this, 12) with the same name.
                    lCategory.setId(Integer.parseInt(key));
                    lCategory.setName(categoryName);
                    categories.add(lCategory);

                    SourceCategoryMap map = new SourceCategoryMap(this, lCategory.getId());
                    map.setCategoryName(lCategory.getName());

                    categoryMap.add(map);
                }
            }
        }

        // headers
        JSONObject lHeadersObj = json.optJSONObject("headers");
        if (lHeadersObj != null) {
            this.headers = new ArrayList<SourceHeader>();
            Iterator<String> iter = lHeadersObj.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                // Each key becomes a header name paired with its value. Every SourceHeader keeps a
                // reference back to this source.
                String headerValue = lHeadersObj.getString(key);
                SourceHeader header = new SourceHeader(this, key, headerValue);
                headers.add(header);
            }
        }

        return this;
    }

    public List<Manga> getMangas() {
        return mangas;
    }

    public void setMangas(List<Manga> mangas) {
        this.mangas = mangas;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getAbbr() {
        return abbr;
    }

    public void setAbbr(String abbr) {
        this.abbr = abbr;
    }

    public MangaSourceStatus getStatus() {
        return status;
    }

    public void setStatus(MangaSourceStatus status) {
        this.status = status;
    }

    public List<MangaCategory> getCategories() {
        return categories;
    }

    public void setCategories(List<MangaCategory> categories) {
        this.categories = categories;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public boolean isUserSelected() {
        return userSelected;
    }

    public void setUserSelected(boolean userSelected) {
        this.userSelected = userSelected;
    }

    public List<SourceCategoryMap> getCategoryMap() {
        return categoryMap;
    }

    public void setCategoryMap(List<SourceCategoryMap> categoryMap) {
        this.categoryMap = categoryMap;
    }

    public List<SourceHeader> getHeaders() {
        return headers;
    }

    public void setHeaders(List<SourceHeader> headers) {
        this.headers = headers;
    }

    public long getLastLocalSynced() {
        return lastLocalSynced;
    }

    public void setLastLocalSynced(long lastLocalSynced) {
        this.lastLocalSynced = lastLocalSynced;
    }

    public boolean isComplete() {
        return isComplete;
    }

    public void setComplete(boolean isComplete) {
        this.isComplete = isComplete;
    }

    public long getLastSelected() {
        return lastSelected;
    }

    public void setLastSelected(long lastSelected) {
        this.lastSelected = lastSelected;
    }

    public boolean isRecommended() {
        return recommended;
    }

    public void setRecommended(boolean recommended) {
        this.recommended = recommended;
    }

    public String getErrorPageHashes() {
        return errorPageHashes;
    }

    public void setErrorPageHashes(String errorPageHashes) {
        this.errorPageHashes = errorPageHashes;
    }
}
