/*
 * Holds one telemetry event built from an event type, and stores it in or reads it from the
 * A_Events table of the SQLMoments database. The constructor stamps a random record id and a
 * System.nanoTime timestamp. Tags collect in a TagMap until close, which adds an optional result
 * tag, records the duration and freezes further tag changes. save writes the tags as JSON into the
 * data column and inserts a row, and load reads a moment's rows back and rebuilds their tags from
 * that JSON. Jackson writes only the fields marked JsonProperty, because auto-detection is
 * switched off.
 */
package com.misarel.sdk.core.events;

import android.content.ContentValues;

import androidx.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.misarel.mx.android.sqlite.SQLBinders;
import com.misarel.mx.android.sqlite.SQLiteReadSession;
import com.misarel.mx.android.sqlite.SQLiteWriteSession;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.apm.ApmTag;
import com.misarel.mx.java.apm.Event;
import com.misarel.mx.java.apm.EventTag;
import com.misarel.mx.java.apm.LogLevel;
import com.misarel.mx.java.apm.Tag;
import com.misarel.sdk.api.events.EventType;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.apache.commons.lang3.StringUtils;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.NONE,
	isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@SuppressWarnings("unchecked")
public class EventImpl<T extends Event<T>> implements Event<T>, Cloneable {

	private static final ObjectMapper objectMapper = new ObjectMapper();

	private static final Random random = new SecureRandom();

	/**
	 * JSON text of the tags, written by save and read by load; it is not serialized itself.
	 */
	private String dataAsJson;

	@JsonProperty
	private long duration;

	/**
	 * Id of the owning moment, set through setMomentId before save; it is kept out of the JSON.
	 */
	private long momentId;

	@JsonProperty
	private String name;

	@JsonProperty
	String parentId;

	@JsonProperty
	protected TagMap tags;

	@JsonProperty
	private String typeName;

	@JsonProperty
	private String recordId;

	@JsonProperty
	private long timestamp;

	@JsonProperty
	private Integer typeId;

	/**
	 * True when the type's log level is not being logged; the four-argument constructor then
	 * leaves typeName, value, message and tags unset.
	 */
	private boolean skipSending;

	@JsonProperty
	private Integer value;

	@JsonProperty
	private String message;

	protected boolean closed;

	protected EventImpl() {
	}

	private void closeEvent(String result, EventTag... tags) {
		// Quick exit before taking the lock; the second check inside the lock keeps two racing
		// closes from both adding tags and overwriting the duration.
		if (closed)
			return;
		synchronized (this) {
			if (closed)
				return;
			if (result != null) {
				// Tags are added before closed is set, because addTags ignores all input once
				// closed is true.
				addTag(ApmTag.result(result));
			}
			addTags(tags);
			// Duration is in nanoseconds: timestamp 1,000,000 and close at 251,000,000 give
			// 250,000,000, which toString shows as 250.0ms.
			setDuration(System.nanoTime() - getTimestamp());
			closed = true;
		}

	}

	static List<EventImpl<?>> load(long momentId) {
		var events = new ArrayList<EventImpl<?>>();
		try (var session = SQLMoments.get()
		                             .openReadSession();)
		{
			// Columns are read by position below, so this depends on the table's column order;
			// index 0 is not read.
			var cursor = session.rawQuery("SELECT * FROM A_Events WHERE momentId = ?", new String[]{Long.toString(momentId)});
			// On an empty result the cursor ends up after the last row, so the loop never runs and
			// an empty list is returned.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				EventImpl<?> event = new EventImpl<>();
				event.momentId = cursor.getLong(1);
				event.typeId = SQLBinders.getInteger(cursor, 2);
				event.timestamp = cursor.getLong(3);
				event.value = SQLBinders.getInteger(cursor, 4);
				event.message = cursor.getString(5);
				event.dataAsJson = cursor.getString(6);
				event.typeName = cursor.getString(7);
				var duration = SQLBinders.getLong(cursor, 8);
				// A null duration column becomes 0.
				event.duration = duration == null ? 0 : duration;
				event.parentId = cursor.getString(9);
				event.name = cursor.getString(10);
				event.recordId = cursor.getString(11);

				if (event.dataAsJson != null) {
					// Tags are rebuilt only when the data column is non-null; otherwise tags stays
					// null.
					event.tags = objectMapper.readValue(event.dataAsJson, TagMap.class);
				}
				events.add(event);
				cursor.moveToNext();
			}
		}
		catch (Exception ex) {
			// Any failure, including a JSON parse error, is logged, and the events read before it
			// are still returned.
			SQLiteReadSession.Log.w(ex);
		}
		return events;
	}


	@Override
	public T addTag(EventTag tag) {
		return addTags(tag);
	}

	@Override
	public final T addTags(EventTag... tags) {
		if (!closed) {
			if (tags != null && tags.length > 0) {
				synchronized (this) {
					if (!closed) {
						if (this.tags == null) {
							this.tags = new TagMap();
						}
						for (var tag : tags) {
							if (tag.key() != null) {
								if (tag.value() != null) {
									this.tags.put(tag.key(), tag.value());
								} else {
									this.tags.remove(tag.key());
								}
							}
						}
					}
				}
			}
		}
		return (T) this;
	}

	@Override
	public void close(EventTag... tags) {
		closeEvent(null, tags);
	}

	/**
	 * Returns the same value as getRecordId.
	 */
	public String getId() {
		return recordId;
	}

	public String getName() {
		return name;
	}

	public String getRecordId() {
		return recordId;
	}

	protected Object getTagValue(ApmTag key) {
		// Null until a first tag has been added.
		return tags == null ? null : tags.get(key.key());
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getTypeName() {
		return typeName;
	}

	@Override
	public boolean isClosed() {
		return closed;
	}

	void save(SQLiteWriteSession parentSession) {
		// If tags are empty or serialization fails, dataAsJson keeps whatever it already held,
		// such as the JSON read by load.
		if (tags != null && tags.size() > 0)
			try {
				dataAsJson = objectMapper.writeValueAsString(tags);
			}
			catch (Exception ex) {
				Logger.DIRECT.d("Event Logger", "Cannot convert object " + getClass().getSimpleName() + " to Json: " + ex.getMessage());
			}
		try (SQLiteWriteSession wr = SQLMoments.get()
		                                       .openWriteSession(parentSession, this)) {
			var v = new ContentValues();
			v.put("momentId", momentId);
			v.put("typeId", typeId);
			v.put("timestamp", timestamp);
			v.put("value", value);
			v.put("message", message);
			v.put("data", dataAsJson);
			v.put("typeName", typeName);
			v.put("duration", duration);
			v.put("parentId", parentId);
			v.put("name", name);
			v.put("recordId", recordId);
			wr.insert("A_Events", v);
			wr.commit();
		}
		catch (Exception ex) {
			SQLiteWriteSession.Log.w(ex);
		}
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	void setMomentId(long momentId) {
		this.momentId = momentId;
	}

	public void setName(String name) {
		this.name = name;
	}

	protected void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public boolean skipSending() {
		return skipSending;
	}

	@Override
	public String toString() {
		// Duration is divided by 1,000,000 to show milliseconds, e.g. 2,500,000 ns prints 2.5ms.
		return "Event{" +
				"id=" + recordId +
				", name=" + String.valueOf(typeName) +
				", duration=" + (duration / 1000000f) + "ms" +
				", message='" + message + '\'' +
				'}';
	}

	EventImpl(EventType type, Integer value, String log, EventTag... tags) {
		// Id, timestamp and typeId are set for every event, including those marked skipSending.
		this(type);
		skipSending = !LogLevel.mustLog(type.getLogLevel());
		if (!skipSending) {
			this.typeName = type.getTypeName();
			this.value = value;

			// Full message and tags are kept only at DEBUG; otherwise tags are dropped and the
			// message is cut to its first 63 characters.
			if (LogLevel.mustLog(LogLevel.DEBUG)) {
				this.message = log;

				if (tags != null && tags.length != 0) {
					addTags(tags);
				}
			} else {
				// StringUtils.substring returns null for a null log and leaves a shorter log
				// whole.
				this.message = StringUtils.substring(log, 0, 63);
			}
		}
	}

	protected EventImpl(EventType type) {
		// Formats a random long as exactly 16 zero-padded hex digits; a negative long also gives
		// 16 digits.
		this.recordId = String.format("%016x", random.nextLong());
		this.timestamp = System.nanoTime();
		this.typeId = type.getTypeId();
	}

	@Override
	public T addTag(String key, Object value) {
		return addTags(new Tag(key, value));
	}

	@Override
	@NonNull
	protected EventImpl<T> clone() throws CloneNotSupportedException {
		// Object.clone is shallow, so the clone shares its TagMap with the original.
		return (EventImpl<T>) super.clone();
	}

	@Override
	public void close(String result, EventTag... tags) {
		closeEvent(result, tags);
	}

	@Override
	public T addTag(ApmTag key, Object value) {
		if (key != null) {
			// A null key is ignored and the event is returned unchanged.
			return addTags(new Tag(key.key(), value));
		}
		return (T) this;
	}

	/**
	 * A concrete map type that load hands to Jackson when reading the stored tag JSON.
	 */
	protected static class TagMap extends HashMap<String, Object> {
	}

}
