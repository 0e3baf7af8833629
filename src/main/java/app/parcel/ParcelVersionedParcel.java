/*
 * Reads and writes field-tagged values in an Android Parcel for the base class a_2. Each written
 * field starts with a two-int header, a length slot and then the field id. p(int) records where
 * that header starts, and a() later fills in the length as the distance from the header to the
 * current position. On reading, i(int) hops from header to header using those stored lengths until
 * it finds the requested id. It leaves the parcel just past that header, so the typed read methods
 * consume the value next. b() creates a child instance over the same parcel and passes on the base
 * class's three caches.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.collection.ArrayMap;

import app.parcel.a_2;

import java.lang.reflect.Method;

public class ParcelVersionedParcel extends a_2
{
    /**
     * Maps each written field id to the parcel offset of its header, so a() can go back and fill
     * in that field's length.
     */
    public final SparseIntArray fieldOffsets;
    /**
     * Id of the field now being written; -1 means none has been started, which makes a() do
     * nothing.
     */
    public int currentField;
    /**
     * Id from the header that i() read last; -1 until a header has been read.
     */
    public int currentFieldId;
    /**
     * Offset of the next unread field header; it starts at startPos and advances by each header's
     * stored length.
     */
    public int nextFieldPos;
    public final Parcel parcel;
    /**
     * Reading limit: i() stops hopping once nextFieldPos reaches this offset.
     */
    public final int endPos;
    public final String prefix;
    public final int startPos;

    /**
     * Covers the parcel from its current position up to its data size, with an empty prefix and
     * fresh caches.
     */
    public ParcelVersionedParcel(Parcel parcel)
    {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new ArrayMap<>(),
                new ArrayMap<>(), new ArrayMap<>());
    }

    public ParcelVersionedParcel(
            Parcel parcel, int dataPosition, int dataSize, String prefix,
            ArrayMap<String, Method> readCache, ArrayMap<String, Method> writeCache,
            ArrayMap<String, Class> cache)
    {
        super(readCache, writeCache, cache);
        fieldOffsets = new SparseIntArray();
        currentField = -1;
        nextFieldPos = 0;
        currentFieldId = -1;
        this.parcel = parcel;
        startPos = dataPosition;
        endPos = dataSize;
        nextFieldPos = startPos;
        this.prefix = prefix;
    }

    // Writes the length of the field being written into its header.
    @Override
    public void a()
    {
        // With no field started by p(), there is no header to patch.
        if(currentField < 0)
        {
            return;
        } else
        {
            int i = fieldOffsets.get(currentField);
            int j = parcel.dataPosition();
            // Example: header at 100 and position now at 140; seek to 100, write 40, seek back to
            // 140 so later writes append. The length includes the 8-byte header, so 100 + 40 lands
            // on the next header.
            parcel.setDataPosition(i);
            parcel.writeInt(j - i);
            parcel.setDataPosition(j);
            return;
        }
    }

    // Creates a parcel view for a nested object starting at the current position.
    @Override
    public a_2 b()
    {
        Parcel parcel1 = parcel;
        int i = parcel1.dataPosition();
        int j = nextFieldPos;
        // If j still equals startPos, i() has read no header in this instance, so the child may
        // read up to this instance's end. Otherwise the child ends where the next field begins.
        if(j == startPos)
            j = endPos;
        return new ParcelVersionedParcel(parcel1, i, j, (new StringBuilder()).append(prefix).append("  ").toString(), a, b, c);
    }

    @Override
    public boolean f()
    {
        return parcel.readInt() != 0;
    }

    @Override
    public byte[] g()
    {
        // A length of -1 stands for a null array, matching what r() writes.
        int i = parcel.readInt();
        if(i < 0)
        {
            return null;
        } else
        {
            byte bytes[] = new byte[i];
            parcel.readByteArray(bytes);
            return bytes;
        }
    }

    @Override
    public CharSequence h()
    {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
    }

    // Skips field by field until the requested field id is reached.
    @Override
    public boolean i(int i)
    {
        do
        {
            if(nextFieldPos >= endPos)
                break;
            if(currentFieldId == i)
                return true;
            // Ids are compared as decimal text, so the search stops early when the current id's
            // text sorts after the requested one; for example, current 5 and requested 10 gives
            // "5" > "10" and returns false.
            if(String.valueOf(currentFieldId).compareTo(String.valueOf(i)) > 0)
                return false;
            // Reads the header's length and id, leaving the position just after the header where
            // the value starts; the length added to the header offset gives the next header.
            parcel.setDataPosition(nextFieldPos);
            int j = parcel.readInt();
            currentFieldId = parcel.readInt();
            nextFieldPos = nextFieldPos + j;
        } while(true);
        // Reached only when nextFieldPos has reached endPos; the result is true only if the last
        // header read carried the requested id.
        return currentFieldId == i;
    }

    @Override
    public int j()
    {
        return parcel.readInt();
    }

    @Override
    public <T extends Parcelable> T l()
    {
        return parcel.readParcelable(ParcelVersionedParcel.class.getClassLoader());
    }

    @Override
    public String n()
    {
        return parcel.readString();
    }

    @Override
    public void q(boolean flag)
    {
        Parcel parcel1 = parcel;
        int i;
        // Booleans are stored as the int 1 or 0; f() treats any nonzero value as true.
        if(flag)
            i = 1;
        else
            i = 0;
        parcel1.writeInt(i);
    }

    @Override
    public void r(byte bytes[])
    {
        if(bytes != null)
        {
            parcel.writeInt(bytes.length);
            parcel.writeByteArray(bytes);
            return;
        } else
        {
            parcel.writeInt(-1);
            return;
        }
    }

    @Override
    public void s(CharSequence charsequence)
    {
        TextUtils.writeToParcel(charsequence, parcel, 0);
    }

    // Closes the previous field and writes a header (length placeholder and id) for a new one.
    @Override
    public void p(int i)
    {
        // Closes the previous field first, so its length covers everything written since its
        // header; the 0 written next is the placeholder a() overwrites.
        a();
        currentField = i;
        fieldOffsets.put(i, parcel.dataPosition());
        parcel.writeInt(0);
        parcel.writeInt(i);
    }

    @Override
    public void t(int i)
    {
        parcel.writeInt(i);
    }

    @Override
    public void u(Parcelable parcelable)
    {
        parcel.writeParcelable(parcelable, 0);
    }

    @Override
    public void v(String s)
    {
        parcel.writeString(s);
    }
}
