/*
 * Feeds playback data to the Jump analytics SDK. setPlaybackInfo starts the SDK once with the app
 * id, then converts the user and content JSON into SDK model objects. The parse helpers return
 * null for any field that is missing or of the wrong JSON type, rather than throwing.
 * setVideoPlayer attaches a player only after the SDK has started and content info has been set,
 * so setPlaybackInfo must come first. Passing null detaches the player and clears hasContent, so
 * content must be set again before the next player is attached.
 */
package com.drabelix.tvbridge.jump;

import android.util.Log;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.drabelix.tvbridge.webview.model.AnalyticsPlaybackInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jump.JumpKit;
import jump.insights.models.contextinformation.JKContextCategory;
import jump.insights.models.contextinformation.JKContextContent;
import jump.insights.models.contextinformation.JKContextGenre;
import jump.insights.models.contextinformation.JKContextSubcategory;
import jump.insights.models.contextinformation.JKUserInfo;
import jump.insights.models.contextinformation.JKUserSex;
import jump.insights.models.contextinformation.JKUserType;
import jump.insights.models.track.events.JKContentType;
import jump.insights.models.track.events.JKTransactionType;
import com.google.gson.annotations.SerializedName;

public class JumpAnalytics {

	/**
	 * Set on the first setApplicationId and never reset, so ids passed later are ignored.
	 */
	private boolean started = false;
	/**
	 * True once content info has been set, and cleared when the player is detached; it gates
	 * attaching a player.
	 */
	private boolean hasContent = false;

	private JKContextCategory parseCategory(JsonObject obj) {
		return new JKContextCategory(parseString(obj, "categoryId"), parseString(obj, "categoryName"));
	}

	/**
	 * Returns null unless the property exists and is a JSON object.
	 */
	private JKContextCategory parseCategory(JsonObject obj, String property) {
		JsonElement el = obj.get(property);
		if (el == null) return null;
		if (!el.isJsonObject()) return null;
		return parseCategory(el.getAsJsonObject());
	}

	/**
	 * Each field is read under a fixed key; missing or mistyped fields become null in the SDK
	 * object.
	 */
	private JKContextContent parseContentInfo(JsonObject obj) {
		return new JKContextContent(
				parseString(obj, "contentId"),
				parseString(obj, "contentTitle"),
				parseString(obj, "contentSerieTitle"),
				parseInteger(obj, "contentEpisodeNumber"),
				parseInteger(obj, "contentSeasonNumber"),
				parseString(obj, "contentDescription"),
				parseCategory(obj, "contentCategory"),
				parseSubCategory(obj, "contentSubCategory"),
				parseGenres(obj, "contentGenres"),
				parseString(obj, "contentProvider"),
				parseEnum(obj, "contentTransactionType", JKTransactionType.class),
				parseEnum(obj, "contentType", JKContentType.class),
				parseString(obj, "contentLanguage")
		);
	}

	/**
	 * String values are matched by constant name or serialized name, and numbers through the
	 * enum's int mapping; booleans, nulls and absent keys give null.
	 */
	private <T extends Enum<T>> T parseEnum(JsonObject obj, String property, Class<T> tClass) {
		if (obj == null) return null;
		JsonElement el = obj.get(property);
		if (el == null) return null;
		if (!el.isJsonPrimitive()) return null;
		JsonPrimitive elp = el.getAsJsonPrimitive();
		if (elp.isString()) {
			return parseEnum(tClass, el.getAsString());
		}
		if (elp.isNumber()) {
			return parseEnum(tClass, el.getAsInt());
		}
		return null;
	}

	// Looks the value up in the enum's static "mapper" map of constant to int
	@SuppressWarnings("unchecked")
	private <T extends Enum<T>> T parseEnum(Class<T> enumClass, int value) {
		// field.get(null) reads a static field, and the first entry whose Integer equals the boxed
		// value wins, e.g. a mapping of A to 1 and B to 2 with value 2 returns B; a missing field,
		// no access or a wrong type gives null.
		try {
			Field field = enumClass.getDeclaredField("mapper");
			Object obj = field.get(null);
			Map<T, Integer> map = (Map<T, Integer>) obj;
			for (Map.Entry<T, Integer> entry : map.entrySet()) {
				if (entry.getValue().equals(value)) {
					return entry.getKey();
				}
			}
		} catch (ClassCastException | IllegalAccessException | NoSuchFieldException ignored) {
		}
		return null;
	}

	// Matches either the constant name or its @SerializedName value
	private <T extends Enum<T>> T parseEnum(Class<T> enumClass, String value) {
		// The name is tried before the annotation, so a constant MALE annotated "male" matches
		// both "MALE" and "male"; enum constants are public fields, so getField finds each one.
		try {
			for (T o : enumClass.getEnumConstants()) {
				String enumName = o.name();
				if (enumName.equals(value)) return o;

				Field field = enumClass.getField(enumName);
				SerializedName serializedName = field.getAnnotation(SerializedName.class);
				if (serializedName != null && serializedName.value().equals(value)) return o;
			}
		} catch (NoSuchFieldException ignored) {
		}

		return null;
	}

	private JKContextGenre parseGenre(JsonObject obj) {
		return new JKContextGenre(
			parseString(obj, "genreId"),
			parseString(obj, "genreName"),
			parseCategory(obj, "categoryId"),
			parseSubCategory(obj, "subCategoryId")
		);
	}

	/**
	 * Array entries that are not objects are skipped; an empty array gives an empty list, while an
	 * absent or non-array property gives null.
	 */
	private List<JKContextGenre> parseGenres(JsonObject obj, String property) {
		if (obj == null) return null;
		JsonElement el = obj.get(property);
		if (el == null) return null;
		if (!el.isJsonArray()) return null;
		List<JKContextGenre> result = new ArrayList<>();
		JsonArray array = el.getAsJsonArray();
		for (JsonElement element : array) {
			if (!element.isJsonObject()) continue;
			result.add(parseGenre(element.getAsJsonObject()));
		}
		return result;
	}

	private Integer parseInteger(JsonObject obj, String property) {
		if (obj == null) return null;
		JsonElement el = obj.get(property);
		if (el == null) return null;
		if (!el.isJsonPrimitive()) return null;
		if (!el.getAsJsonPrimitive().isNumber()) return null;
		// getAsInt truncates fractions, e.g. 2.7 becomes 2.
		return el.getAsInt();
	}

	private String parseString(JsonObject obj, String property) {
		if (obj == null) return null;
		JsonElement el = obj.get(property);
		if (el == null) return null;
		if (!el.isJsonPrimitive()) return null;
		// Only JSON strings count; a number such as 42 yields null rather than "42".
		if (!el.getAsJsonPrimitive().isString()) return null;
		return el.getAsString();
	}

	private JKContextSubcategory parseSubCategory(JsonObject obj) {
		return new JKContextSubcategory(
				parseString(obj, "subcategoryId"),
				parseString(obj, "categoryId"),
				parseString(obj, "subcategoryName")
		);
	}

	private JKContextSubcategory parseSubCategory(JsonObject obj, String property) {
		JsonElement el = obj.get(property);
		if (el == null) return null;
		if (!el.isJsonObject()) return null;
		return parseSubCategory(el.getAsJsonObject());
	}

	private JKUserInfo parseUserInfo(JsonObject obj) {
		// A null object, or any exception while building the user, falls back to the anonymous
		// user.
		if (obj == null) {
			return JKUserInfo.anonymousInstance();
		}
		try {
			return new JKUserInfo(
					parseEnum(obj, "userType", JKUserType.class),
					parseString(obj, "userId"),
					parseString(obj, "userCountry"),
					parseString(obj, "userBirthDate"),
					parseEnum(obj, "userSex", JKUserSex.class),
					parseString(obj, "userProfileId")
			);
		} catch (Exception ignored) {
		}
		return JKUserInfo.anonymousInstance();
	}

	private void setApplicationId(String id) {
		// Makes starting idempotent; debug mode is switched off before the SDK starts.
		if (this.started) {
			return;
		}
		this.started = true;
		JumpKit.setDebugMode(false);
		JumpKit.start(id);
	}

	private void setContentInfo(JsonObject obj) {
		// Content info goes through the ExoPlayer extension's insights, while user info goes
		// through the core JumpKit insights.
		jump.exoplayerextension.JumpKit.insights.setContentInfo(parseContentInfo(obj));
		this.hasContent = true;
	}

	private void setUserInfo(JsonObject obj) {
		JumpKit.insights.setUserInfo(parseUserInfo(obj));
	}

	public void setPlaybackInfo(AnalyticsPlaybackInfo playbackInfo) {
		// The SDK is started before the user and content info are passed to it, and hasContent
		// becomes true at the end.
		setApplicationId(playbackInfo.getId());
		setUserInfo(playbackInfo.getUserInfo());
		setContentInfo(playbackInfo.getContentInfo());
	}

	public void setVideoPlayer(SimpleExoPlayer player) {
		// Null detaches the player; a non-null player is attached only when the SDK has started
		// and content is present, gets a warning when content is missing, and is silently ignored
		// before start.
		if (player == null) {
			jump.exoplayerextension.JumpKit.insights.setVideoPlayer(null);
			this.hasContent = false;
		} else if (this.started && this.hasContent) {
			jump.exoplayerextension.JumpKit.insights.setVideoPlayer(player);
		} else if (this.started) {
			Log.w("JumpAnalytics", "No content data available. Did you call SetPlaybackInfo before SetVideoPath?");
		}
	}

}
