package app.parcel;

import android.os.Parcelable;

import androidx.collection.ArrayMap;
import androidx.versionedparcelable.VersionedParcelable;

import java.lang.reflect.Method;

/**
 * Writes and reads values by field id over the primitives a subclass supplies: a write opens the
 * field with p(id), a read finds it with i(id) or returns the default. After the last write, a()
 * closes the open field. A nested VersionedParcelable is written as its class name followed by a
 * sub-parcel, through the public static write(T, a_2) and read(a_2) of its Parcelizer (the class
 * of the same package named after it plus "Parcelizer").
 */
public abstract class a_2
{
    // Parcelizer read methods, write methods and Parcelizer classes, by class name.
    protected final ArrayMap<String, Method> a;
    protected final ArrayMap<String, Method> b;
    protected final ArrayMap<String, Class> c;

    public a_2(ArrayMap<String, Method> readCache, ArrayMap<String, Method> writeCache,
            ArrayMap<String, Class> cache)
    {
        a = readCache;
        b = writeCache;
        c = cache;
    }

    public abstract void a();

    protected abstract a_2 b();

    public abstract boolean f();

    public abstract byte[] g();

    public abstract CharSequence h();

    public abstract boolean i(int fieldId);

    public abstract int j();

    public abstract <T extends Parcelable> T l();

    public abstract String n();

    public abstract void p(int fieldId);

    public abstract void q(boolean value);

    public abstract void r(byte[] value);

    public abstract void s(CharSequence value);

    public abstract void t(int value);

    public abstract void u(Parcelable value);

    public abstract void v(String value);

    public void writeBoolean(boolean value, int fieldId)
    {
        p(fieldId);
        q(value);
    }

    public boolean readBoolean(boolean defaultValue, int fieldId)
    {
        return i(fieldId) ? f() : defaultValue;
    }

    public void writeByteArray(byte[] value, int fieldId)
    {
        p(fieldId);
        r(value);
    }

    public byte[] readByteArray(byte[] defaultValue, int fieldId)
    {
        return i(fieldId) ? g() : defaultValue;
    }

    public void writeCharSequence(CharSequence value, int fieldId)
    {
        p(fieldId);
        s(value);
    }

    public CharSequence readCharSequence(CharSequence defaultValue, int fieldId)
    {
        return i(fieldId) ? h() : defaultValue;
    }

    public void writeInt(int value, int fieldId)
    {
        p(fieldId);
        t(value);
    }

    public int readInt(int defaultValue, int fieldId)
    {
        return i(fieldId) ? j() : defaultValue;
    }

    public void writeParcelable(Parcelable value, int fieldId)
    {
        p(fieldId);
        u(value);
    }

    public <T extends Parcelable> T readParcelable(T defaultValue, int fieldId)
    {
        return i(fieldId) ? this.<T>l() : defaultValue;
    }

    public void writeString(String value, int fieldId)
    {
        p(fieldId);
        v(value);
    }

    public String readString(String defaultValue, int fieldId)
    {
        return i(fieldId) ? n() : defaultValue;
    }

    // A null object is written as a null class name.
    public void writeVersionedParcelable(VersionedParcelable value, int fieldId)
    {
        p(fieldId);
        if(value == null)
        {
            v(null);
            return;
        }
        v(value.getClass().getName());
        a_2 sub = b();
        try
        {
            Method write = b.get(value.getClass().getName());
            if(write == null)
            {
                write = parcelizer(value.getClass().getName()).getDeclaredMethod("write", value.getClass(), a_2.class);
                b.put(value.getClass().getName(), write);
            }
            write.invoke(null, value, sub);
        }
        catch(ReflectiveOperationException e)
        {
            throw new RuntimeException(e);
        }
        sub.a();
    }

    @SuppressWarnings("unchecked")
    public <T extends VersionedParcelable> T readVersionedParcelable(T defaultValue, int fieldId)
    {
        if(!i(fieldId))
            return defaultValue;
        String name = n();
        if(name == null)
            return null;
        try
        {
            Method read = a.get(name);
            if(read == null)
            {
                read = parcelizer(name).getDeclaredMethod("read", a_2.class);
                a.put(name, read);
            }
            return (T) read.invoke(null, b());
        }
        catch(ReflectiveOperationException e)
        {
            throw new RuntimeException(e);
        }
    }

    private Class<?> parcelizer(String name) throws ClassNotFoundException
    {
        Class<?> parcelizer = c.get(name);
        if(parcelizer == null)
        {
            Class<?> cls = Class.forName(name, false, a_2.class.getClassLoader());
            parcelizer = Class.forName(cls.getPackage().getName() + "." + cls.getSimpleName() + "Parcelizer",
                    true, cls.getClassLoader());
            c.put(name, parcelizer);
        }
        return parcelizer;
    }
}
