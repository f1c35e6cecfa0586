/*
 * Parcelable holder of selection settings such as titles, index and page ranges, weights, counts
 * and flag bytes. writeToParcel and readFromParcel move every field through a Parcel in the same
 * fixed order, and CREATOR lets Android rebuild an instance from that stream. The no-argument
 * constructor keeps the field defaults; the Parcel constructor overwrites them all.
 */
package de.tellalin.tellalin_library;

import android.os.Parcel;
import android.os.Parcelable;

public class SelectionObject_old implements Parcelable {
	public String title = "";
	public int startIndex = -1;
	public int endIndex = -1;
	public String subtitle = "";	
	public int startPage = -2;
	public int endPage = -2;		
	public String description = "";
	public int minValue = -2;
	public int maxValue = -2;	
	public boolean enabled = false;
	public boolean shuffled = false;
	public int score = 0;
	public byte mode = 1;
	public int count = 0;
	/**
	 * Default weights grow by a factor of three each step: 3, 9, 27, 81, 243.
	 */
	public int baseWeight = 3;
	public int weight2 = 9;
	public int weight3 = 27;
	public int weight4 = 81;
	public int weight5 = 243;
	public long lastModified = -1;
	public byte typeFirst = 0;
	public byte typeSecond = 0;

	public String tag = "";

	public int rank = 0;
	public boolean marked = false;
	public boolean selected = false;
	/**
	 * Private, yet it is still written and read, so it survives the parcel round trip like the
	 * public fields.
	 */
	private boolean flagged = false;
	public int groupId = -1;
	public byte flagA = 0;
	public byte flagB = 0;
	public byte flagC = 0;

	/**
	 * Android's Parcelable machinery looks up this public static field by the name CREATOR to
	 * unparcel instances.
	 */
	public static final Parcelable.Creator CREATOR = new SelectionObjectCreator();

	/**
	 * Every field is replaced from the parcel, so the defaults declared above hold only for the
	 * no-argument constructor.
	 */
	SelectionObject_old(Parcel in) {
		readFromParcel(in);
	}

	public SelectionObject_old () {

	}
	
	/**
	 * Layout: four strings, fifteen ints, one long, five booleans as bytes, then six raw bytes.
	 * Adding or moving a field here without the same change in readFromParcel shifts every later
	 * value.
	 */
	@Override
	public  void writeToParcel(Parcel dest, int flags) {
		// Strings go first; a null string written here comes back as null, not as the "" default.
		dest.writeString(title);
		dest.writeString(subtitle);
		dest.writeString(description);
		dest.writeString(tag);	
		dest.writeInt(startIndex);
		dest.writeInt(endIndex);
		dest.writeInt(startPage);
		dest.writeInt(endPage);
		dest.writeInt(minValue);
		dest.writeInt(maxValue);
		dest.writeInt(score);
		dest.writeInt(count);	
		dest.writeInt(baseWeight);
		dest.writeInt(weight2);
		dest.writeInt(weight3);
		dest.writeInt(weight4);
		dest.writeInt(weight5);
		dest.writeInt(rank);	
		dest.writeInt(groupId);
		dest.writeLong(lastModified);		
		// Booleans are stored as 1 or 0 bytes; for example, enabled true writes 1.
		dest.writeByte((byte) (enabled ?  1 : 0));
		dest.writeByte((byte) (shuffled ? 1: 0));
		dest.writeByte((byte) (marked ? 1: 0));	
		dest.writeByte((byte) (selected? 1: 0));
		dest.writeByte((byte) (flagged ? 1: 0));
		// mode and the remaining bytes are written unchanged, with no conversion.
		dest.writeByte(mode);
		dest.writeByte(typeFirst);
		dest.writeByte(typeSecond);
		dest.writeByte(flagA);
		dest.writeByte(flagB);
		dest.writeByte(flagC);
	}
	
	/**
	 * Overwrites each field in place, so it can also reload an object that already exists.
	 */
	public void readFromParcel(Parcel in) {
		title = in.readString();
		subtitle = in.readString();
		description = in.readString();
		tag = in.readString();
		startIndex = in.readInt();
		endIndex = in.readInt();
		startPage = in.readInt();
		endPage = in.readInt();
		minValue = in.readInt();
		maxValue = in.readInt();
		score = in.readInt();
		count = in.readInt();
		baseWeight = in.readInt();
		weight2 = in.readInt();
		weight3 = in.readInt();
		weight4 = in.readInt();
		weight5 = in.readInt();
		rank = in.readInt();
		groupId = in.readInt();
		lastModified = in.readLong();
		// Any nonzero byte reads as true, so the 1 and 0 written above map back exactly.
		enabled = in.readByte() != 0;
		shuffled = in.readByte() != 0;
		marked = in.readByte() != 0;
		selected = in.readByte() != 0;
		flagged = in.readByte() != 0;
		mode = in.readByte();
		typeFirst = in.readByte();
		typeSecond = in.readByte();
		flagA = in.readByte();
		flagB = in.readByte();
		flagC = in.readByte();
	}
	
	@Override
	public int describeContents() {
		// 0 reports no special contents, such as file descriptors, in the parcel.
		return 0;
	}
}
