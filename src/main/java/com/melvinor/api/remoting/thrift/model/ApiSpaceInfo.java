/*
 * Holds one record of twelve values: seven strings, an int, a double, two booleans and a long. It
 * moves that record to and from a Thrift protocol, keyed by small numeric field ids. A string
 * field counts as present when it is non-null. Each primitive field instead has its own bit in
 * __isset_bit_vector, which the setters, unset methods, clear, read and the copy constructor keep
 * in step with the value. The _Fields enum and metaDataMap let generic code reach any field by id
 * or name through setFieldValue, getFieldValue and isSet. Java serialization is routed through
 * write and read using the compact protocol.
 */
package com.melvinor.api.remoting.thrift.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.TFieldRequirementType;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.transport.TIOStreamTransport;

/**
 * Implements TBase so Thrift protocol code can read, write, compare and copy it generically.
 * Serializable is satisfied by the custom writeObject and readObject below, not by default field
 * serialization.
 */
public class ApiSpaceInfo implements TBase<ApiSpaceInfo, ApiSpaceInfo._Fields>, Serializable, Cloneable {
    /**
     * Struct header that write passes to writeStructBegin. With the usual binary and compact
     * protocols the name "ApiSpaceInfo" is not put on the wire, so readers identify fields only by
     * their ids.
     */
    private static final TStruct STRUCT_DESC = new TStruct("ApiSpaceInfo");
    /**
     * The TType is the field's type on the wire. It must
     * agree with metaDataMap and with the type checks in read. The short is the field id on the
     * wire, shared with _Fields and with the switch in read, so it must stay fixed once data
     * exists.
     */
    private static final TField OID_FIELD_DESC = new TField("oid", TType.STRING, (short) 1);
    private static final TField NAME_FIELD_DESC = new TField("name", TType.STRING, (short) 2);
    private static final TField SPACE_DESCRIPTION_FIELD_DESC = new TField("spaceDescription", TType.STRING, (short) 3);
    private static final TField OWNER_OXYGEN_ID_FIELD_DESC = new TField("ownerOxygenId", TType.STRING, (short) 4);
    private static final TField OWNER_OID_FIELD_DESC = new TField("ownerOid", TType.STRING, (short) 5);
    private static final TField STORAGE_NAME_FIELD_DESC = new TField("storageName", TType.STRING, (short) 6);
    /**
     * The five primitive descriptors, ids 7, 8, 9, 10 and 12, are written by write on every call.
     * The seven string descriptors are written only when their field is non-null.
     */
    private static final TField CAPACITY_FIELD_DESC = new TField("capacity", TType.I32, (short) 7);
    private static final TField UTILIZED_FIELD_DESC = new TField("utilized", TType.DOUBLE, (short) 8);
    private static final TField LISTED_FIELD_DESC = new TField("listed", TType.BOOL, (short) 9);
    private static final TField WRITABLE_DEFAULT_FIELD_DESC = new TField("writableDefault", TType.BOOL, (short) 10);
    private static final TField REPOSITORY_NODE_ID_FIELD_DESC = new TField("repositoryNodeId", TType.STRING, (short) 11);
    private static final TField CREATED_TIMESTAMP_FIELD_DESC = new TField("createdTimestamp", TType.I64, (short) 12);

    /**
     * For each String field, null is the only unset marker; no bit in __isset_bit_vector belongs
     * to these fields.
     */
    private String oid;
    private String name;
    private String spaceDescription;
    private String ownerOxygenId;
    private String ownerOid;
    private String storageName;
    /**
     * A primitive cannot be null, so each of these always holds a value, 0, 0.0 or false by
     * default. Whether it counts as set is decided by its bit in __isset_bit_vector, not by the
     * value.
     */
    private int capacity;
    private double utilized;
    private boolean listed;
    private boolean writableDefault;
    private String repositoryNodeId;
    private long createdTimestamp;

    /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
    public enum _Fields implements TFieldIdEnum {
        /**
         * Each constant pairs a wire id with a field name. Both must match the FIELD_DESC constant
         * and the case in read's switch for the same field, or lookups by id and by name will
         * disagree with what read and write use.
         */
        OID((short) 1, "oid"),
        NAME((short) 2, "name"),
        SPACE_DESCRIPTION((short) 3, "spaceDescription"),
        OWNER_OXYGEN_ID((short) 4, "ownerOxygenId"),
        OWNER_OID((short) 5, "ownerOid"),
        STORAGE_NAME((short) 6, "storageName"),
        CAPACITY((short) 7, "capacity"),
        UTILIZED((short) 8, "utilized"),
        LISTED((short) 9, "listed"),
        WRITABLE_DEFAULT((short) 10, "writableDefault"),
        REPOSITORY_NODE_ID((short) 11, "repositoryNodeId"),
        CREATED_TIMESTAMP((short) 12, "createdTimestamp");

        /**
         * Lookup table from field name to constant, filled once in the static block below and only
         * read afterwards.
         */
        private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

        static {
            // Every constant is added under its name. The twelve names are distinct, so no entry
            // overwrites another.
            for (_Fields field : EnumSet.allOf(_Fields.class)) {
                byName.put(field.getFieldName(), field);
            }
        }

        /** Find the _Fields constant that matches fieldId, or null if its not found. */
        public static _Fields findByThriftId(int fieldId) {
            // Maps a wire id straight to its constant. Ids 1 to 12 are the only ones accepted; any
            // other id, such as 0 or 13, falls to default and yields null. read does not use this
            // method; it has its own switch on field.id.
            switch (fieldId) {
                case 1: // OID
                    return OID;
                case 2: // NAME
                    return NAME;
                case 3: // SPACE_DESCRIPTION
                    return SPACE_DESCRIPTION;
                case 4: // OWNER_OXYGEN_ID
                    return OWNER_OXYGEN_ID;
                case 5: // OWNER_OID
                    return OWNER_OID;
                case 6: // STORAGE_NAME
                    return STORAGE_NAME;
                case 7: // CAPACITY
                    return CAPACITY;
                case 8: // UTILIZED
                    return UTILIZED;
                case 9: // LISTED
                    return LISTED;
                case 10: // WRITABLE_DEFAULT
                    return WRITABLE_DEFAULT;
                case 11: // REPOSITORY_NODE_ID
                    return REPOSITORY_NODE_ID;
                case 12: // CREATED_TIMESTAMP
                    return CREATED_TIMESTAMP;
                default:
                    return null;
            }
        }

        /** Find the _Fields constant that matches fieldId, throwing an exception if it is not found. */
        public static _Fields findByThriftIdOrThrow(int fieldId) {
            // Same lookup as findByThriftId, but an unknown id becomes an error. For example, id
            // 13 throws IllegalArgumentException with the message "Field 13 doesn't exist!".
            _Fields fields = findByThriftId(fieldId);
            if (fields == null)
                throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
            return fields;
        }

        /** Find the _Fields constant that matches name, or null if its not found. */
        public static _Fields findByName(String name) {
            // Exact, case-sensitive match against the names in byName. "oid" finds OID, while
            // "OID" or "Oid" returns null.
            return byName.get(name);
        }

        private final short _thriftId;
        private final String _fieldName;

        /**
         * Enum constructor storing the id and name returned by getThriftFieldId and getFieldName.
         */
        _Fields(short thriftId, String fieldName) {
            _thriftId = thriftId;
            _fieldName = fieldName;
        }

        public short getThriftFieldId() {
            return _thriftId;
        }

        public String getFieldName() {
            return _fieldName;
        }
    }

    // isset id assignments
    private static final int __CAPACITY_ISSET_ID = 0;
    /**
     * Bit positions 0 to 4, one per primitive field, into __isset_bit_vector. String fields have
     * no bit, because null already marks them unset.
     */
    private static final int __UTILIZED_ISSET_ID = 1;
    private static final int __LISTED_ISSET_ID = 2;
    private static final int __WRITABLEDEFAULT_ISSET_ID = 3;
    private static final int __CREATEDTIMESTAMP_ISSET_ID = 4;
    /**
     * A fresh instance has every bit clear. Until a setter, the full constructor or read touches a
     * primitive field, that field reports unset even though it holds 0, 0.0 or false. The 5 is
     * only an initial size hint.
     */
    private BitSet __isset_bit_vector = new BitSet(5);

    /**
     * Per-field metadata keyed by constant, built once in the static block and read-only
     * afterwards.
     */
    public static final Map<_Fields, FieldMetaData> metaDataMap;
    static {
        // EnumMap keeps entries in constant order, so iteration follows ids 1 to 12.
        Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
        // Every field uses TFieldRequirementType.DEFAULT, and the empty validate below enforces
        // nothing, so any subset of fields may be present.
        tmpMap.put(_Fields.OID, new FieldMetaData("oid", TFieldRequirementType.DEFAULT, new FieldValueMetaData(
                TType.STRING)));
        tmpMap.put(_Fields.NAME, new FieldMetaData("name", TFieldRequirementType.DEFAULT, new FieldValueMetaData(
                TType.STRING)));
        tmpMap.put(_Fields.SPACE_DESCRIPTION, new FieldMetaData("spaceDescription", TFieldRequirementType.DEFAULT,
                new FieldValueMetaData(TType.STRING)));
        tmpMap.put(_Fields.OWNER_OXYGEN_ID, new FieldMetaData("ownerOxygenId", TFieldRequirementType.DEFAULT,
                new FieldValueMetaData(TType.STRING)));
        tmpMap.put(_Fields.OWNER_OID, new FieldMetaData("ownerOid", TFieldRequirementType.DEFAULT, new FieldValueMetaData(
                TType.STRING)));
        tmpMap.put(_Fields.STORAGE_NAME, new FieldMetaData("storageName", TFieldRequirementType.DEFAULT,
                new FieldValueMetaData(TType.STRING)));
        tmpMap.put(_Fields.CAPACITY, new FieldMetaData("capacity", TFieldRequirementType.DEFAULT,
                new FieldValueMetaData(TType.I32)));
        tmpMap.put(_Fields.UTILIZED, new FieldMetaData("utilized", TFieldRequirementType.DEFAULT,
                new FieldValueMetaData(TType.DOUBLE)));
        tmpMap.put(_Fields.LISTED, new FieldMetaData("listed", TFieldRequirementType.DEFAULT, new FieldValueMetaData(
                TType.BOOL)));
        tmpMap.put(_Fields.WRITABLE_DEFAULT, new FieldMetaData("writableDefault", TFieldRequirementType.DEFAULT,
                new FieldValueMetaData(TType.BOOL)));
        tmpMap.put(_Fields.REPOSITORY_NODE_ID, new FieldMetaData("repositoryNodeId", TFieldRequirementType.DEFAULT,
                new FieldValueMetaData(TType.STRING)));
        tmpMap.put(_Fields.CREATED_TIMESTAMP, new FieldMetaData("createdTimestamp", TFieldRequirementType.DEFAULT,
                new FieldValueMetaData(TType.I64)));
        // The map is wrapped as unmodifiable before publishing, so a put by any caller throws
        // UnsupportedOperationException.
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        // Registers this class's metadata in Thrift's global FieldMetaData registry, where generic
        // code can look it up by class. This happens once, when the class is initialised.
        FieldMetaData.addStructMetaDataMap(ApiSpaceInfo.class, metaDataMap);
    }

    /**
     * Leaves every string null and every isset bit clear, so isSet reports all twelve fields
     * unset.
     */
    public ApiSpaceInfo() {
    }

    /**
     * Marks each of the five primitive fields set, whatever value is passed, including 0 or false.
     * The strings are stored as given, so a null argument leaves that field unset.
     */
    public ApiSpaceInfo(String oid, String name, String spaceDescription, String ownerOxygenId, String ownerOid,
            String storageName, int capacity, double utilized, boolean listed, boolean writableDefault,
            String repositoryNodeId, long createdTimestamp) {
        this();
        this.oid = oid;

        this.name = name;

        this.spaceDescription = spaceDescription;

        this.ownerOxygenId = ownerOxygenId;

        this.ownerOid = ownerOid;

        this.storageName = storageName;

        // Each primitive value is assigned first and its bit is set right after. Without the
        // second call, isSetCapacity would return false even though capacity holds the argument.
        this.capacity = capacity;
        setCapacityIsSet(true);
        this.utilized = utilized;
        setUtilizedIsSet(true);
        this.listed = listed;
        setListedIsSet(true);
        this.writableDefault = writableDefault;
        setWritableDefaultIsSet(true);
        this.repositoryNodeId = repositoryNodeId;

        this.createdTimestamp = createdTimestamp;
        setCreatedTimestampIsSet(true);
    }

    /** Performs a deep copy on <i>other</i>. */
    public ApiSpaceInfo(ApiSpaceInfo other) {
        // Clearing and then OR-ing copies other's bits exactly, so this instance reports the same
        // primitive fields as set. The clear matters only in that the bit vector starts empty.
        __isset_bit_vector.clear();
        __isset_bit_vector.or(other.__isset_bit_vector);
        // A string field is copied only when it is non-null in other; otherwise this field keeps
        // its default of null, which gives the same result. The String references are shared, and
        // String is immutable.
        if (other.isSetOid()) {
            this.oid = other.oid;
        }
        if (other.isSetName()) {
            this.name = other.name;
        }
        if (other.isSetSpaceDescription()) {
            this.spaceDescription = other.spaceDescription;
        }
        if (other.isSetOwnerOxygenId()) {
            this.ownerOxygenId = other.ownerOxygenId;
        }
        if (other.isSetOwnerOid()) {
            this.ownerOid = other.ownerOid;
        }
        if (other.isSetStorageName()) {
            this.storageName = other.storageName;
        }
        // Primitive values are copied whether or not other marks them set. Their presence already
        // matches because the bits were copied above.
        this.capacity = other.capacity;
        this.utilized = other.utilized;
        this.listed = other.listed;
        this.writableDefault = other.writableDefault;
        if (other.isSetRepositoryNodeId()) {
            this.repositoryNodeId = other.repositoryNodeId;
        }
        this.createdTimestamp = other.createdTimestamp;
    }

    /**
     * Returns a new instance built by the copy constructor, so the two can be changed
     * independently afterwards.
     */
    public ApiSpaceInfo deepCopy() {
        return new ApiSpaceInfo(this);
    }

    @Override
    public void clear() {
        this.oid = null;
        this.name = null;
        this.spaceDescription = null;
        this.ownerOxygenId = null;
        this.ownerOid = null;
        this.storageName = null;
        setCapacityIsSet(false);
        this.capacity = 0;
        setUtilizedIsSet(false);
        this.utilized = 0.0;
        setListedIsSet(false);
        this.listed = false;
        setWritableDefaultIsSet(false);
        this.writableDefault = false;
        this.repositoryNodeId = null;
        setCreatedTimestampIsSet(false);
        this.createdTimestamp = 0;
    }

    public String getOid() {
        return this.oid;
    }

    /**
     * Stores the reference as given. Passing null makes the field unset, with the same effect as
     * unsetOid.
     */
    public void setOid(String oid) {
        this.oid = oid;
    }

    public void unsetOid() {
        this.oid = null;
    }

    /** Returns true if field oid is set (has been asigned a value) and false otherwise */
    public boolean isSetOid() {
        // Presence of a string field is just a null test; no bit is consulted.
        return this.oid != null;
    }

    /**
     * Only false has an effect, clearing the field to null. true changes nothing, because a string
     * field becomes set only by storing a non-null value.
     */
    public void setOidIsSet(boolean value) {
        if (!value) {
            this.oid = null;
        }
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void unsetName() {
        this.name = null;
    }

    /** Returns true if field name is set (has been asigned a value) and false otherwise */
    public boolean isSetName() {
        return this.name != null;
    }

    public void setNameIsSet(boolean value) {
        if (!value) {
            this.name = null;
        }
    }

    public String getSpaceDescription() {
        return this.spaceDescription;
    }

    public void setSpaceDescription(String spaceDescription) {
        this.spaceDescription = spaceDescription;
    }

    public void unsetSpaceDescription() {
        this.spaceDescription = null;
    }

    /** Returns true if field spaceDescription is set (has been asigned a value) and false otherwise */
    public boolean isSetSpaceDescription() {
        return this.spaceDescription != null;
    }

    /**
     * Same pattern as setOidIsSet: false nulls the field, and true is ignored.
     */
    public void setSpaceDescriptionIsSet(boolean value) {
        if (!value) {
            this.spaceDescription = null;
        }
    }

    public String getOwnerOxygenId() {
        return this.ownerOxygenId;
    }

    public void setOwnerOxygenId(String ownerOxygenId) {
        this.ownerOxygenId = ownerOxygenId;
    }

    public void unsetOwnerOxygenId() {
        this.ownerOxygenId = null;
    }

    /** Returns true if field ownerOxygenId is set (has been asigned a value) and false otherwise */
    public boolean isSetOwnerOxygenId() {
        return this.ownerOxygenId != null;
    }

    public void setOwnerOxygenIdIsSet(boolean value) {
        if (!value) {
            this.ownerOxygenId = null;
        }
    }

    public String getOwnerOid() {
        return this.ownerOid;
    }

    public void setOwnerOid(String ownerOid) {
        this.ownerOid = ownerOid;
    }

    public void unsetOwnerOid() {
        this.ownerOid = null;
    }

    /** Returns true if field ownerOid is set (has been asigned a value) and false otherwise */
    public boolean isSetOwnerOid() {
        return this.ownerOid != null;
    }

    public void setOwnerOidIsSet(boolean value) {
        if (!value) {
            this.ownerOid = null;
        }
    }

    public String getStorageName() {
        return this.storageName;
    }

    public void setStorageName(String storageName) {
        this.storageName = storageName;
    }

    public void unsetStorageName() {
        this.storageName = null;
    }

    /** Returns true if field storageName is set (has been asigned a value) and false otherwise */
    public boolean isSetStorageName() {
        return this.storageName != null;
    }

    public void setStorageNameIsSet(boolean value) {
        if (!value) {
            this.storageName = null;
        }
    }

    public int getCapacity() {
        return this.capacity;
    }

    /**
     * Setting the value also sets bit 0, so isSetCapacity becomes true even for capacity 0.
     */
    public void setCapacity(int capacity) {
        this.capacity = capacity;
        setCapacityIsSet(true);
    }

    public void unsetCapacity() {
        // Clears only the bit and leaves the value in place. After setCapacity(10) then
        // unsetCapacity(), getCapacity() still returns 10, and write still puts 10 on the wire.
        __isset_bit_vector.clear(__CAPACITY_ISSET_ID);
    }

    /** Returns true if field capacity is set (has been asigned a value) and false otherwise */
    public boolean isSetCapacity() {
        // Reads bit 0. This is independent of the value, so a capacity of 0 may be set or unset.
        return __isset_bit_vector.get(__CAPACITY_ISSET_ID);
    }

    public void setCapacityIsSet(boolean value) {
        // Writes bit 0 directly without touching capacity. The constructors, setCapacity and read
        // call this right after storing a value.
        __isset_bit_vector.set(__CAPACITY_ISSET_ID, value);
    }

    public double getUtilized() {
        return this.utilized;
    }

    public void setUtilized(double utilized) {
        this.utilized = utilized;
        setUtilizedIsSet(true);
    }

    public void unsetUtilized() {
        // As with unsetCapacity, only bit 1 is cleared; utilized keeps its last value.
        __isset_bit_vector.clear(__UTILIZED_ISSET_ID);
    }

    /** Returns true if field utilized is set (has been asigned a value) and false otherwise */
    public boolean isSetUtilized() {
        return __isset_bit_vector.get(__UTILIZED_ISSET_ID);
    }

    public void setUtilizedIsSet(boolean value) {
        __isset_bit_vector.set(__UTILIZED_ISSET_ID, value);
    }

    public boolean isListed() {
        return this.listed;
    }

    public void setListed(boolean listed) {
        this.listed = listed;
        setListedIsSet(true);
    }

    public void unsetListed() {
        // Clears bit 2 only; listed keeps its last value.
        __isset_bit_vector.clear(__LISTED_ISSET_ID);
    }

    /** Returns true if field listed is set (has been asigned a value) and false otherwise */
    public boolean isSetListed() {
        return __isset_bit_vector.get(__LISTED_ISSET_ID);
    }

    public void setListedIsSet(boolean value) {
        __isset_bit_vector.set(__LISTED_ISSET_ID, value);
    }

    public boolean isWritableDefault() {
        return this.writableDefault;
    }

    public void setWritableDefault(boolean writableDefault) {
        this.writableDefault = writableDefault;
        setWritableDefaultIsSet(true);
    }

    public void unsetWritableDefault() {
        // Clears bit 3 only; writableDefault keeps its last value.
        __isset_bit_vector.clear(__WRITABLEDEFAULT_ISSET_ID);
    }

    /** Returns true if field writableDefault is set (has been asigned a value) and false otherwise */
    public boolean isSetWritableDefault() {
        return __isset_bit_vector.get(__WRITABLEDEFAULT_ISSET_ID);
    }

    public void setWritableDefaultIsSet(boolean value) {
        __isset_bit_vector.set(__WRITABLEDEFAULT_ISSET_ID, value);
    }

    public String getRepositoryNodeId() {
        return this.repositoryNodeId;
    }

    public void setRepositoryNodeId(String repositoryNodeId) {
        this.repositoryNodeId = repositoryNodeId;
    }

    public void unsetRepositoryNodeId() {
        this.repositoryNodeId = null;
    }

    /** Returns true if field repositoryNodeId is set (has been asigned a value) and false otherwise */
    public boolean isSetRepositoryNodeId() {
        return this.repositoryNodeId != null;
    }

    /**
     * Same null-only behaviour as the other string IsSet setters: true does nothing.
     */
    public void setRepositoryNodeIdIsSet(boolean value) {
        if (!value) {
            this.repositoryNodeId = null;
        }
    }

    public long getCreatedTimestamp() {
        return this.createdTimestamp;
    }

    public void setCreatedTimestamp(long createdTimestamp) {
        this.createdTimestamp = createdTimestamp;
        setCreatedTimestampIsSet(true);
    }

    public void unsetCreatedTimestamp() {
        // Clears bit 4 only; createdTimestamp keeps its last value and is still written by write.
        __isset_bit_vector.clear(__CREATEDTIMESTAMP_ISSET_ID);
    }

    /** Returns true if field createdTimestamp is set (has been asigned a value) and false otherwise */
    public boolean isSetCreatedTimestamp() {
        return __isset_bit_vector.get(__CREATEDTIMESTAMP_ISSET_ID);
    }

    public void setCreatedTimestampIsSet(boolean value) {
        __isset_bit_vector.set(__CREATEDTIMESTAMP_ISSET_ID, value);
    }

    /**
     * Generic setter used by code that addresses fields through _Fields. A null value unsets the
     * field; any other value is cast to the field's type. A value of the wrong type, for example a
     * Long for CAPACITY, throws ClassCastException. A null field throws NullPointerException when
     * the switch evaluates it.
     */
    public void setFieldValue(_Fields field, Object value) {
        switch (field) {
            case OID:
                if (value == null) {
                    unsetOid();
                } else {
                    setOid((String) value);
                }
                break;

            case NAME:
                if (value == null) {
                    unsetName();
                } else {
                    setName((String) value);
                }
                break;

            case SPACE_DESCRIPTION:
                if (value == null) {
                    unsetSpaceDescription();
                } else {
                    setSpaceDescription((String) value);
                }
                break;

            case OWNER_OXYGEN_ID:
                if (value == null) {
                    unsetOwnerOxygenId();
                } else {
                    setOwnerOxygenId((String) value);
                }
                break;

            case OWNER_OID:
                if (value == null) {
                    unsetOwnerOid();
                } else {
                    setOwnerOid((String) value);
                }
                break;

            case STORAGE_NAME:
                if (value == null) {
                    unsetStorageName();
                } else {
                    setStorageName((String) value);
                }
                break;

            case CAPACITY:
                if (value == null) {
                    unsetCapacity();
                } else {
                    // Cast to Integer and then unboxed to int for setCapacity, which also sets bit
                    // 0.
                    setCapacity((Integer) value);
                }
                break;

            case UTILIZED:
                if (value == null) {
                    unsetUtilized();
                } else {
                    setUtilized((Double) value);
                }
                break;

            case LISTED:
                if (value == null) {
                    unsetListed();
                } else {
                    setListed((Boolean) value);
                }
                break;

            case WRITABLE_DEFAULT:
                if (value == null) {
                    unsetWritableDefault();
                } else {
                    setWritableDefault((Boolean) value);
                }
                break;

            case REPOSITORY_NODE_ID:
                if (value == null) {
                    unsetRepositoryNodeId();
                } else {
                    setRepositoryNodeId((String) value);
                }
                break;

            case CREATED_TIMESTAMP:
                if (value == null) {
                    unsetCreatedTimestamp();
                } else {
                    setCreatedTimestamp((Long) value);
                }
                break;

        }
    }

    /**
     * Generic getter. Strings come back as stored, possibly null. Primitives are boxed and
     * returned whether or not their bit is set, so an unset capacity still yields 0, not null. Use
     * isSet to tell these apart.
     */
    public Object getFieldValue(_Fields field) {
        switch (field) {
            case OID:
                return getOid();

            case NAME:
                return getName();

            case SPACE_DESCRIPTION:
                return getSpaceDescription();

            case OWNER_OXYGEN_ID:
                return getOwnerOxygenId();

            case OWNER_OID:
                return getOwnerOid();

            case STORAGE_NAME:
                return getStorageName();

            case CAPACITY:
                return new Integer(getCapacity());

            case UTILIZED:
                return new Double(getUtilized());

            case LISTED:
                return new Boolean(isListed());

            case WRITABLE_DEFAULT:
                return new Boolean(isWritableDefault());

            case REPOSITORY_NODE_ID:
                return getRepositoryNodeId();

            case CREATED_TIMESTAMP:
                return new Long(getCreatedTimestamp());

        }
        // Reached only when the switch has no case for the constant. All twelve constants have a
        // case, so a null field fails earlier with NullPointerException.
        throw new IllegalStateException();
    }

    /** Returns true if field corresponding to fieldID is set (has been asigned a value) and false otherwise */
    public boolean isSet(_Fields field) {
        // A null field is rejected explicitly with IllegalArgumentException before the switch.
        if (field == null) {
            throw new IllegalArgumentException();
        }

        switch (field) {
            case OID:
                return isSetOid();
            case NAME:
                return isSetName();
            case SPACE_DESCRIPTION:
                return isSetSpaceDescription();
            case OWNER_OXYGEN_ID:
                return isSetOwnerOxygenId();
            case OWNER_OID:
                return isSetOwnerOid();
            case STORAGE_NAME:
                return isSetStorageName();
            case CAPACITY:
                return isSetCapacity();
            case UTILIZED:
                return isSetUtilized();
            case LISTED:
                return isSetListed();
            case WRITABLE_DEFAULT:
                return isSetWritableDefault();
            case REPOSITORY_NODE_ID:
                return isSetRepositoryNodeId();
            case CREATED_TIMESTAMP:
                return isSetCreatedTimestamp();
        }
        throw new IllegalStateException();
    }

    @Override
    public boolean equals(Object that) {
        if (that == null)
            return false;
        if (that instanceof ApiSpaceInfo)
            return this.equals((ApiSpaceInfo) that);
        return false;
    }

    /**
     * For each string field, both sides must be null, or both must be non-null and equal by
     * String.equals. A single mismatch returns false at once, checking fields in id order.
     */
    public boolean equals(ApiSpaceInfo that) {
        if (that == null)
            return false;

        // "true &&" does not change the result; presence here is just isSetOid().
        boolean this_present_oid = true && this.isSetOid();
        boolean that_present_oid = true && that.isSetOid();
        if (this_present_oid || that_present_oid) {
            if (!(this_present_oid && that_present_oid))
                return false;
            if (!this.oid.equals(that.oid))
                return false;
        }

        boolean this_present_name = true && this.isSetName();
        boolean that_present_name = true && that.isSetName();
        if (this_present_name || that_present_name) {
            if (!(this_present_name && that_present_name))
                return false;
            if (!this.name.equals(that.name))
                return false;
        }

        boolean this_present_spaceDescription = true && this.isSetSpaceDescription();
        boolean that_present_spaceDescription = true && that.isSetSpaceDescription();
        if (this_present_spaceDescription || that_present_spaceDescription) {
            if (!(this_present_spaceDescription && that_present_spaceDescription))
                return false;
            if (!this.spaceDescription.equals(that.spaceDescription))
                return false;
        }

        boolean this_present_ownerOxygenId = true && this.isSetOwnerOxygenId();
        boolean that_present_ownerOxygenId = true && that.isSetOwnerOxygenId();
        if (this_present_ownerOxygenId || that_present_ownerOxygenId) {
            if (!(this_present_ownerOxygenId && that_present_ownerOxygenId))
                return false;
            if (!this.ownerOxygenId.equals(that.ownerOxygenId))
                return false;
        }

        boolean this_present_ownerOid = true && this.isSetOwnerOid();
        boolean that_present_ownerOid = true && that.isSetOwnerOid();
        if (this_present_ownerOid || that_present_ownerOid) {
            if (!(this_present_ownerOid && that_present_ownerOid))
                return false;
            if (!this.ownerOid.equals(that.ownerOid))
                return false;
        }

        boolean this_present_storageName = true && this.isSetStorageName();
        boolean that_present_storageName = true && that.isSetStorageName();
        if (this_present_storageName || that_present_storageName) {
            if (!(this_present_storageName && that_present_storageName))
                return false;
            if (!this.storageName.equals(that.storageName))
                return false;
        }

        // For primitive fields both presence flags are the constant true, so the values are
        // compared directly and the isset bits play no part. A fresh instance and one after
        // setCapacity(0) compare equal on this field.
        boolean this_present_capacity = true;
        boolean that_present_capacity = true;
        if (this_present_capacity || that_present_capacity) {
            if (!(this_present_capacity && that_present_capacity))
                return false;
            if (this.capacity != that.capacity)
                return false;
        }

        boolean this_present_utilized = true;
        boolean that_present_utilized = true;
        if (this_present_utilized || that_present_utilized) {
            if (!(this_present_utilized && that_present_utilized))
                return false;
            // The double is compared with !=, so when utilized is NaN on both sides this returns
            // false. Such an instance does not equal even a copy of itself.
            if (this.utilized != that.utilized)
                return false;
        }

        boolean this_present_listed = true;
        boolean that_present_listed = true;
        if (this_present_listed || that_present_listed) {
            if (!(this_present_listed && that_present_listed))
                return false;
            if (this.listed != that.listed)
                return false;
        }

        boolean this_present_writableDefault = true;
        boolean that_present_writableDefault = true;
        if (this_present_writableDefault || that_present_writableDefault) {
            if (!(this_present_writableDefault && that_present_writableDefault))
                return false;
            if (this.writableDefault != that.writableDefault)
                return false;
        }

        boolean this_present_repositoryNodeId = true && this.isSetRepositoryNodeId();
        boolean that_present_repositoryNodeId = true && that.isSetRepositoryNodeId();
        if (this_present_repositoryNodeId || that_present_repositoryNodeId) {
            if (!(this_present_repositoryNodeId && that_present_repositoryNodeId))
                return false;
            if (!this.repositoryNodeId.equals(that.repositoryNodeId))
                return false;
        }

        boolean this_present_createdTimestamp = true;
        boolean that_present_createdTimestamp = true;
        if (this_present_createdTimestamp || that_present_createdTimestamp) {
            if (!(this_present_createdTimestamp && that_present_createdTimestamp))
                return false;
            if (this.createdTimestamp != that.createdTimestamp)
                return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    /**
     * Orders instances field by field in id order. For each field, presence is compared first,
     * then the values only when both are present. The first nonzero result decides.
     */
    public int compareTo(ApiSpaceInfo other) {
        // When the runtime classes differ, for example a subclass against this class, the order
        // comes from comparing class names as strings, and no fields are compared.
        if (!getClass().equals(other.getClass())) {
            return getClass().getName().compareTo(other.getClass().getName());
        }

        int lastComparison = 0;
        ApiSpaceInfo typedOther = (ApiSpaceInfo) other;

        // Boolean.compareTo puts false before true, so an instance without oid sorts before one
        // with oid, whatever the other fields hold.
        lastComparison = Boolean.valueOf(isSetOid()).compareTo(typedOther.isSetOid());
        if (lastComparison != 0) {
            return lastComparison;
        }
        // Both sides have the same presence at this point, so checking only this side is enough to
        // know both values exist.
        if (isSetOid()) {
            lastComparison = TBaseHelper.compareTo(this.oid, typedOther.oid);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetName()).compareTo(typedOther.isSetName());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetName()) {
            lastComparison = TBaseHelper.compareTo(this.name, typedOther.name);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetSpaceDescription()).compareTo(typedOther.isSetSpaceDescription());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetSpaceDescription()) {
            lastComparison = TBaseHelper.compareTo(this.spaceDescription, typedOther.spaceDescription);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetOwnerOxygenId()).compareTo(typedOther.isSetOwnerOxygenId());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetOwnerOxygenId()) {
            lastComparison = TBaseHelper.compareTo(this.ownerOxygenId, typedOther.ownerOxygenId);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetOwnerOid()).compareTo(typedOther.isSetOwnerOid());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetOwnerOid()) {
            lastComparison = TBaseHelper.compareTo(this.ownerOid, typedOther.ownerOid);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetStorageName()).compareTo(typedOther.isSetStorageName());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetStorageName()) {
            lastComparison = TBaseHelper.compareTo(this.storageName, typedOther.storageName);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        // Unlike equals, the ordering uses the isset bits for the primitive fields. An unset
        // capacity of 0 sorts before a set capacity of 0.
        lastComparison = Boolean.valueOf(isSetCapacity()).compareTo(typedOther.isSetCapacity());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetCapacity()) {
            // Delegates to TBaseHelper's overload for int; the double, boolean and long fields
            // below use the matching overloads.
            lastComparison = TBaseHelper.compareTo(this.capacity, typedOther.capacity);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetUtilized()).compareTo(typedOther.isSetUtilized());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetUtilized()) {
            lastComparison = TBaseHelper.compareTo(this.utilized, typedOther.utilized);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetListed()).compareTo(typedOther.isSetListed());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetListed()) {
            lastComparison = TBaseHelper.compareTo(this.listed, typedOther.listed);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetWritableDefault()).compareTo(typedOther.isSetWritableDefault());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetWritableDefault()) {
            lastComparison = TBaseHelper.compareTo(this.writableDefault, typedOther.writableDefault);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetRepositoryNodeId()).compareTo(typedOther.isSetRepositoryNodeId());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetRepositoryNodeId()) {
            lastComparison = TBaseHelper.compareTo(this.repositoryNodeId, typedOther.repositoryNodeId);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetCreatedTimestamp()).compareTo(typedOther.isSetCreatedTimestamp());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetCreatedTimestamp()) {
            lastComparison = TBaseHelper.compareTo(this.createdTimestamp, typedOther.createdTimestamp);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        // Zero only when every field has the same presence on both sides and every present value
        // compares equal.
        return 0;
    }

    /**
     * TBase hook that resolves a wire id to its constant. Unknown ids give null, as in
     * findByThriftId.
     */
    public _Fields fieldForId(int fieldId) {
        return _Fields.findByThriftId(fieldId);
    }

    /**
     * Fills fields from the protocol until a STOP header. Fields missing from the input keep
     * whatever this instance already held, so callers who need a clean result should start from a
     * new instance or call clear first.
     */
    public void read(TProtocol iprot) throws TException {
        TField field;
        iprot.readStructBegin();
        while (true) {
            field = iprot.readFieldBegin();
            // STOP is the terminator that write emits through writeFieldStop; without it the loop
            // would keep reading headers.
            if (field.type == TType.STOP) {
                break;
            }
            switch (field.id) {
                case 1: // OID
                    // A field whose id matches but whose wire type differs is skipped, not cast.
                    // For example, id 1 arriving as I32 leaves oid unchanged.
                    if (field.type == TType.STRING) {
                        this.oid = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 2: // NAME
                    if (field.type == TType.STRING) {
                        this.name = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 3: // SPACE_DESCRIPTION
                    if (field.type == TType.STRING) {
                        this.spaceDescription = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 4: // OWNER_OXYGEN_ID
                    if (field.type == TType.STRING) {
                        this.ownerOxygenId = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 5: // OWNER_OID
                    if (field.type == TType.STRING) {
                        this.ownerOid = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 6: // STORAGE_NAME
                    if (field.type == TType.STRING) {
                        this.storageName = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 7: // CAPACITY
                    if (field.type == TType.I32) {
                        this.capacity = iprot.readI32();
                        // A primitive read from the wire is marked set, so isSetCapacity and
                        // compareTo see it as present.
                        setCapacityIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 8: // UTILIZED
                    if (field.type == TType.DOUBLE) {
                        this.utilized = iprot.readDouble();
                        setUtilizedIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 9: // LISTED
                    if (field.type == TType.BOOL) {
                        this.listed = iprot.readBool();
                        setListedIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 10: // WRITABLE_DEFAULT
                    if (field.type == TType.BOOL) {
                        this.writableDefault = iprot.readBool();
                        setWritableDefaultIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 11: // REPOSITORY_NODE_ID
                    if (field.type == TType.STRING) {
                        this.repositoryNodeId = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 12: // CREATED_TIMESTAMP
                    if (field.type == TType.I64) {
                        this.createdTimestamp = iprot.readI64();
                        setCreatedTimestampIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                // Unknown ids, for example a field 13 from a newer writer, are skipped, so the
                // rest of the struct still decodes.
                default:
                    TProtocolUtil.skip(iprot, field.type);
            }
            // Closes each field, including skipped ones, before the next header is read.
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();

        // validate has an empty body, so no field is required after reading.
        validate();
    }

    /**
     * Emits fields in ascending id order. A string is written only when non-null, while the five
     * primitives are written every time, even with their bit clear. A reader of this output
     * therefore always marks all five primitive fields as set.
     */
    public void write(TProtocol oprot) throws TException {
        validate();

        oprot.writeStructBegin(STRUCT_DESC);
        if (this.oid != null) {
            oprot.writeFieldBegin(OID_FIELD_DESC);
            oprot.writeString(this.oid);
            oprot.writeFieldEnd();
        }
        if (this.name != null) {
            oprot.writeFieldBegin(NAME_FIELD_DESC);
            oprot.writeString(this.name);
            oprot.writeFieldEnd();
        }
        if (this.spaceDescription != null) {
            oprot.writeFieldBegin(SPACE_DESCRIPTION_FIELD_DESC);
            oprot.writeString(this.spaceDescription);
            oprot.writeFieldEnd();
        }
        if (this.ownerOxygenId != null) {
            oprot.writeFieldBegin(OWNER_OXYGEN_ID_FIELD_DESC);
            oprot.writeString(this.ownerOxygenId);
            oprot.writeFieldEnd();
        }
        if (this.ownerOid != null) {
            oprot.writeFieldBegin(OWNER_OID_FIELD_DESC);
            oprot.writeString(this.ownerOid);
            oprot.writeFieldEnd();
        }
        if (this.storageName != null) {
            oprot.writeFieldBegin(STORAGE_NAME_FIELD_DESC);
            oprot.writeString(this.storageName);
            oprot.writeFieldEnd();
        }
        // No presence check here: an unset capacity still goes out, carrying its current value, 0
        // by default.
        oprot.writeFieldBegin(CAPACITY_FIELD_DESC);
        oprot.writeI32(this.capacity);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(UTILIZED_FIELD_DESC);
        oprot.writeDouble(this.utilized);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(LISTED_FIELD_DESC);
        oprot.writeBool(this.listed);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(WRITABLE_DEFAULT_FIELD_DESC);
        oprot.writeBool(this.writableDefault);
        oprot.writeFieldEnd();
        if (this.repositoryNodeId != null) {
            oprot.writeFieldBegin(REPOSITORY_NODE_ID_FIELD_DESC);
            oprot.writeString(this.repositoryNodeId);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldBegin(CREATED_TIMESTAMP_FIELD_DESC);
        oprot.writeI64(this.createdTimestamp);
        oprot.writeFieldEnd();
        // The STOP marker tells the reader's loop that the struct has ended.
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    /**
     * Renders every field in id order as name:value, with ", " between fields, for example
     * ApiSpaceInfo(oid:null, name:null, ... , createdTimestamp:0). Null strings print as null.
     * Primitives print their value whether or not their bit is set.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("ApiSpaceInfo(");
        boolean first = true;

        sb.append("oid:");
        if (this.oid == null) {
            sb.append("null");
        } else {
            sb.append(this.oid);
        }
        // first is set to false before each check, so the separator is always appended after each
        // of the first eleven fields.
        first = false;
        if (!first)
            sb.append(", ");
        sb.append("name:");
        if (this.name == null) {
            sb.append("null");
        } else {
            sb.append(this.name);
        }
        first = false;
        if (!first)
            sb.append(", ");
        sb.append("spaceDescription:");
        if (this.spaceDescription == null) {
            sb.append("null");
        } else {
            sb.append(this.spaceDescription);
        }
        first = false;
        if (!first)
            sb.append(", ");
        sb.append("ownerOxygenId:");
        if (this.ownerOxygenId == null) {
            sb.append("null");
        } else {
            sb.append(this.ownerOxygenId);
        }
        first = false;
        if (!first)
            sb.append(", ");
        sb.append("ownerOid:");
        if (this.ownerOid == null) {
            sb.append("null");
        } else {
            sb.append(this.ownerOid);
        }
        first = false;
        if (!first)
            sb.append(", ");
        sb.append("storageName:");
        if (this.storageName == null) {
            sb.append("null");
        } else {
            sb.append(this.storageName);
        }
        first = false;
        if (!first)
            sb.append(", ");
        sb.append("capacity:");
        sb.append(this.capacity);
        first = false;
        if (!first)
            sb.append(", ");
        sb.append("utilized:");
        sb.append(this.utilized);
        first = false;
        if (!first)
            sb.append(", ");
        sb.append("listed:");
        sb.append(this.listed);
        first = false;
        if (!first)
            sb.append(", ");
        sb.append("writableDefault:");
        sb.append(this.writableDefault);
        first = false;
        if (!first)
            sb.append(", ");
        sb.append("repositoryNodeId:");
        if (this.repositoryNodeId == null) {
            sb.append("null");
        } else {
            sb.append(this.repositoryNodeId);
        }
        first = false;
        if (!first)
            sb.append(", ");
        sb.append("createdTimestamp:");
        sb.append(this.createdTimestamp);
        first = false;
        // The last field is followed by the closing parenthesis and no separator.
        sb.append(")");
        return sb.toString();
    }

    /**
     * Called at the end of read and the start of write. Its body is empty, so any combination of
     * fields passes both.
     */
    public void validate() throws TException {
    }

    /**
     * Java serialization hook. Instead of the default field-by-field form, the object is encoded
     * with the compact protocol straight into the object stream. A TException is wrapped as
     * IOException, so callers see an ordinary serialization failure.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        try {
            write(new TCompactProtocol(new TIOStreamTransport(out)));
        } catch (TException te) {
            throw new IOException(te);
        }
    }

    /**
     * Counterpart of writeObject; it must use the same compact protocol, or the bytes will not
     * decode.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        try {
            // field initializers do not run on deserialization
            __isset_bit_vector = new BitSet(1);
            // read marks each primitive field it finds as set. Fields absent from the stream stay
            // null or at their default value with their bit clear.
            read(new TCompactProtocol(new TIOStreamTransport(in)));
        } catch (TException te) {
            throw new IOException(te);
        }
    }

}
