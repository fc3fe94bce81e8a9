/*
 * Holds one record of sixteen fields (strings, one enum, longs, an int and booleans) and converts
 * it to and from Thrift protocol streams through read and write, which also carry Java
 * serialization by way of the compact protocol. Presence is tracked in two ways: a String or enum
 * field counts as set when it is non-null, while each of the seven primitive fields owns one bit
 * in __isset_bit_vector. The typed setters, unsetters, clear, the constructors and read keep those
 * bits in step with the values. The nested _Fields enum maps wire ids and names to fields, and
 * setFieldValue, getFieldValue and isSet dispatch on it. metaDataMap describes each field's wire
 * type and is registered with the library's FieldMetaData registry.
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
import org.apache.thrift.meta_data.EnumMetaData;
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
 * Implements TBase so Thrift protocol code can drive it through read and write, and Serializable
 * by sending Java serialization through the same two methods. Instances are mutable. equals,
 * compareTo, write and toString all walk the fields in the same ascending id order from 1 to 16.
 */
public class ApiObject implements TBase<ApiObject, ApiObject._Fields>, Serializable, Cloneable {
    /**
     * Descriptor handed to writeStructBegin at the start of every write.
     */
    private static final TStruct STRUCT_DESC = new TStruct("ApiObject");

    /**
     * Each descriptor pairs a field's wire name with its wire type and short id, and write emits
     * these headers. The ids and types here must stay equal to the _Fields ids and to the type
     * checks in read. If they drift apart, a record this class writes would be skipped or misread
     * when it is read back in.
     */
    private static final TField ID_FIELD_DESC = new TField("id", TType.STRING, (short) 1);
    private static final TField NAME_FIELD_DESC = new TField("name", TType.STRING, (short) 2);
    /**
     * type travels as an I32 holding the value from the enum's getValue, not as a Java object,
     * even though metaDataMap describes it as ENUM.
     */
    private static final TField TYPE_FIELD_DESC = new TField("type", TType.I32, (short) 3);
    private static final TField CREATED_TIMESTAMP_FIELD_DESC = new TField("createdTimestamp", TType.I64, (short) 4);
    private static final TField MODIFIED_TIMESTAMP_FIELD_DESC = new TField("modifiedTimestamp", TType.I64, (short) 5);
    private static final TField CREATED_BY_USER_NAME_FIELD_DESC = new TField("createdByUserName", TType.STRING, (short) 6);
    private static final TField MODIFIED_BY_USER_NAME_FIELD_DESC = new TField("modifiedByUserName", TType.STRING, (short) 7);
    private static final TField SIZE_IN_BYTE_FIELD_DESC = new TField("sizeInByte", TType.I64, (short) 8);
    private static final TField VERSION_ID_FIELD_DESC = new TField("versionId", TType.I32, (short) 9);
    private static final TField PARENT_ID_FIELD_DESC = new TField("parentId", TType.STRING, (short) 10);
    /**
     * deleted, canWrite and canManage are BOOL on the wire. Like the longs and the int, write
     * emits them on every call, whatever their set bits say.
     */
    private static final TField DELETED_FIELD_DESC = new TField("deleted", TType.BOOL, (short) 11);
    private static final TField SPACE_ID_FIELD_DESC = new TField("spaceId", TType.STRING, (short) 12);
    private static final TField REPOSITORY_NODE_SERVICE_ID_FIELD_DESC = new TField("repositoryNodeServiceId", TType.STRING, (short) 13);
    private static final TField OWNER_OXYGEN_ID_FIELD_DESC = new TField("ownerOxygenId", TType.STRING, (short) 14);
    private static final TField CAN_WRITE_FIELD_DESC = new TField("canWrite", TType.BOOL, (short) 15);
    private static final TField CAN_MANAGE_FIELD_DESC = new TField("canManage", TType.BOOL, (short) 16);


    /**
     * Reference fields need no set bit: null means unset. Every presence check, write decision and
     * equals test for them keys off null alone.
     */
    private String id;
    private String name;
    private ApiObjectType type;
    /**
     * A primitive field can't hold null, so its presence lives in __isset_bit_vector at the index
     * named by the matching __..._ISSET_ID constant. The value itself stays whatever was last
     * assigned; clear resets it to 0 or false.
     */
    private long createdTimestamp;
    private long modifiedTimestamp;
    private String createdByUserName;
    private String modifiedByUserName;
    private long sizeInByte;
    private int versionId;
    private String parentId;
    private boolean deleted;
    private String spaceId;
    private String repositoryNodeServiceId;
    private String ownerOxygenId;
    private boolean canWrite;
    private boolean canManage;


    /**
     * Identifies each field by its short wire id and its name. The ids here, the descriptors
     * above, the switch in read and findByThriftId must all agree, because read matches fields by
     * number only.
     */
    public enum _Fields implements TFieldIdEnum {
        /**
         * Ids run from 1 to 16 with no gaps, and each string is the field's wire name, which
         * byName indexes for findByName.
         */
        ID((short) 1, "id"),
        NAME((short) 2, "name"),
        TYPE((short) 3, "type"),
        CREATED_TIMESTAMP((short) 4, "createdTimestamp"),
        MODIFIED_TIMESTAMP((short) 5, "modifiedTimestamp"),
        CREATED_BY_USER_NAME((short) 6, "createdByUserName"),
        MODIFIED_BY_USER_NAME((short) 7, "modifiedByUserName"),
        SIZE_IN_BYTE((short) 8, "sizeInByte"),
        VERSION_ID((short) 9, "versionId"),
        PARENT_ID((short) 10, "parentId"),
        DELETED((short) 11, "deleted"),
        SPACE_ID((short) 12, "spaceId"),
        REPOSITORY_NODE_SERVICE_ID((short) 13, "repositoryNodeServiceId"),
        OWNER_OXYGEN_ID((short) 14, "ownerOxygenId"),
        CAN_WRITE((short) 15, "canWrite"),
        CAN_MANAGE((short) 16, "canManage");


        /**
         * Name-to-constant index, filled once in the static block below and only read afterwards,
         * through findByName.
         */
        private static final Map<String, _Fields> byName = new HashMap<>();

        static {
            // EnumSet.allOf visits the constants in declaration order. All sixteen names are
            // distinct, so no put overwrites an earlier entry.
            for (_Fields field : EnumSet.allOf(_Fields.class)) {
                byName.put(field.getFieldName(), field);
            }
        }


        /**
         * Maps a wire id to its constant. An id outside 1 to 16, such as 0, 17 or a negative
         * number, falls to the default branch and yields null rather than an exception, leaving
         * the caller to decide what to do.
         */
        public static _Fields findByThriftId(int fieldId) {
            _Fields fields;
            switch (fieldId) {
                case 1:
                    fields = ID;
                    break;
                case 2:
                    fields = NAME;
                    break;
                case 3:
                    fields = TYPE;
                    break;
                case 4:
                    fields = CREATED_TIMESTAMP;
                    break;
                case 5:
                    fields = MODIFIED_TIMESTAMP;
                    break;
                case 6:
                    fields = CREATED_BY_USER_NAME;
                    break;
                case 7:
                    fields = MODIFIED_BY_USER_NAME;
                    break;
                case 8:
                    fields = SIZE_IN_BYTE;
                    break;
                case 9:
                    fields = VERSION_ID;
                    break;
                case 10:
                    fields = PARENT_ID;
                    break;
                case 11:
                    fields = DELETED;
                    break;
                case 12:
                    fields = SPACE_ID;
                    break;
                case 13:
                    fields = REPOSITORY_NODE_SERVICE_ID;
                    break;
                case 14:
                    fields = OWNER_OXYGEN_ID;
                    break;
                case 15:
                    fields = CAN_WRITE;
                    break;
                case 16:
                    fields = CAN_MANAGE;
                    break;
                default:
                    fields = null;
                    break;
            }
            return fields;
        }

        /**
         * Same lookup as findByThriftId, but a null result becomes an IllegalArgumentException.
         * For id 17 the message reads Field 17 doesn't exist!
         */
        public static _Fields findByThriftIdOrThrow(int fieldId) {

            _Fields fields = findByThriftId(fieldId);
            if (fields == null)
                throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
            return fields;
        }


        /**
         * Exact, case-sensitive match on the wire name. "Id" or an unknown name returns null, and
         * so does a null argument, since HashMap.get accepts a null key and none is stored.
         */
        public static _Fields findByName(String name) {
            return byName.get(name);
        }


        /**
         * Both are fixed when the constant is built and are exposed through the two TFieldIdEnum
         * getters below.
         */
        private final short _thriftId;
        private final String _fieldName;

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

    /**
     * Per-field metadata keyed by _Fields. It is wrapped read-only, so callers can read it but any
     * put or remove throws UnsupportedOperationException.
     */
    public static final Map<_Fields, FieldMetaData> metaDataMap;

    static {
        // EnumMap keeps its entries in _Fields declaration order, so iterating metaDataMap visits
        // fields by ascending id.
        Map<_Fields, FieldMetaData> tmpMap = new EnumMap<>(_Fields.class);
        // Every entry uses TFieldRequirementType.DEFAULT, so no field is marked required or
        // optional in this metadata.
        tmpMap.put(_Fields.ID, new FieldMetaData("id", TFieldRequirementType.DEFAULT,
                new FieldValueMetaData(TType.STRING)));
        tmpMap.put(_Fields.NAME, new FieldMetaData("name", TFieldRequirementType.DEFAULT,
                new FieldValueMetaData(TType.STRING)));
        // type alone is described with EnumMetaData carrying the ApiObjectType class, rather than
        // a plain FieldValueMetaData with its wire type.
        tmpMap.put(_Fields.TYPE, new FieldMetaData("type", TFieldRequirementType.DEFAULT,
                new EnumMetaData(TType.ENUM, ApiObjectType.class)));
        tmpMap.put(_Fields.CREATED_TIMESTAMP, new FieldMetaData("createdTimestamp", TFieldRequirementType.DEFAULT,
                new FieldValueMetaData(TType.I64)));
        tmpMap.put(_Fields.MODIFIED_TIMESTAMP, new FieldMetaData("modifiedTimestamp", TFieldRequirementType.DEFAULT,
                new FieldValueMetaData(TType.I64)));
        tmpMap.put(_Fields.CREATED_BY_USER_NAME, new FieldMetaData("createdByUserName", TFieldRequirementType.DEFAULT,
                new FieldValueMetaData(TType.STRING)));
        tmpMap.put(_Fields.MODIFIED_BY_USER_NAME, new FieldMetaData("modifiedByUserName", TFieldRequirementType.DEFAULT,
                new FieldValueMetaData(TType.STRING)));
        tmpMap.put(_Fields.SIZE_IN_BYTE, new FieldMetaData("sizeInByte", TFieldRequirementType.DEFAULT,
                new FieldValueMetaData(TType.I64)));
        tmpMap.put(_Fields.VERSION_ID, new FieldMetaData("versionId", TFieldRequirementType.DEFAULT,
                new FieldValueMetaData(TType.I32)));
        tmpMap.put(_Fields.PARENT_ID, new FieldMetaData("parentId", TFieldRequirementType.DEFAULT,
                new FieldValueMetaData(TType.STRING)));
        tmpMap.put(_Fields.DELETED, new FieldMetaData("deleted", TFieldRequirementType.DEFAULT,
                new FieldValueMetaData(TType.BOOL)));
        tmpMap.put(_Fields.SPACE_ID, new FieldMetaData("spaceId", TFieldRequirementType.DEFAULT,
                new FieldValueMetaData(TType.STRING)));
        tmpMap.put(_Fields.REPOSITORY_NODE_SERVICE_ID, new FieldMetaData("repositoryNodeServiceId", TFieldRequirementType.DEFAULT,
                new FieldValueMetaData(TType.STRING)));
        tmpMap.put(_Fields.OWNER_OXYGEN_ID, new FieldMetaData("ownerOxygenId", TFieldRequirementType.DEFAULT,
                new FieldValueMetaData(TType.STRING)));
        tmpMap.put(_Fields.CAN_WRITE, new FieldMetaData("canWrite", TFieldRequirementType.DEFAULT,
                new FieldValueMetaData(TType.BOOL)));
        tmpMap.put(_Fields.CAN_MANAGE, new FieldMetaData("canManage", TFieldRequirementType.DEFAULT,
                new FieldValueMetaData(TType.BOOL)));
        // The map is published only after all sixteen entries are in place, and only as a
        // read-only view.
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        // Registers the map under ApiObject.class with Thrift's FieldMetaData, so
        // FieldMetaData.getStructMetaDataMap(ApiObject.class) returns it.
        FieldMetaData.addStructMetaDataMap(ApiObject.class, metaDataMap);
    }

    /**
     * Leaves every reference field null and every bit clear, so isSet reports no field set, while
     * the primitives read as 0 or false.
     */
    public ApiObject() {
    }

    /**
     * Takes all sixteen fields at once. Each of the seven primitives gets its set bit turned on
     * whatever value is passed, so even 0 or false counts as set. A null reference argument leaves
     * that field unset; for example, passing null for parentId means isSetParentId returns false
     * and write omits it.
     */
    public ApiObject(
            String id,
            String name,
            ApiObjectType type,
            long createdTimestamp,
            long modifiedTimestamp,
            String createdByUserName,
            String modifiedByUserName,
            long sizeInByte,
            int versionId,
            String parentId,
            boolean deleted,
            String spaceId,
            String repositoryNodeServiceId,
            String ownerOxygenId,
            boolean canWrite,
            boolean canManage) {
        // Runs the empty constructor first; __isset_bit_vector already exists from its field
        // initializer, so the setXIsSet calls below have a BitSet to write into.
        this();
        this.id = id;
        this.name = name;
        this.type = type;
        this.createdTimestamp = createdTimestamp;
        setCreatedTimestampIsSet(true);
        this.modifiedTimestamp = modifiedTimestamp;
        setModifiedTimestampIsSet(true);
        this.createdByUserName = createdByUserName;
        this.modifiedByUserName = modifiedByUserName;
        this.sizeInByte = sizeInByte;
        setSizeInByteIsSet(true);
        this.versionId = versionId;
        setVersionIdIsSet(true);
        this.parentId = parentId;
        this.deleted = deleted;
        setDeletedIsSet(true);
        this.spaceId = spaceId;
        this.repositoryNodeServiceId = repositoryNodeServiceId;
        this.ownerOxygenId = ownerOxygenId;
        this.canWrite = canWrite;
        setCanWriteIsSet(true);
        this.canManage = canManage;
        setCanManageIsSet(true);
    }

    /**
     * Builds a second ApiObject holding the same field values and presence as other. String fields
     * take the same references, which is enough because Strings are immutable. A null other throws
     * NullPointerException at the first access to its bit vector.
     */
    public ApiObject(ApiObject other) {
        // clear followed by or replicates other's bits into this object's own BitSet instead of
        // sharing other's instance. Later set or unset calls on either object therefore never
        // change the other's presence flags.
        __isset_bit_vector.clear();
        __isset_bit_vector.or(other.__isset_bit_vector);
        // Reference fields are copied only when set. An unset field is null on both sides, so
        // skipping it leaves the same null.
        if (other.isSetId()) {
            this.id = other.id;
        }
        if (other.isSetName()) {
            this.name = other.name;
        }
        if (other.isSetType()) {
            this.type = other.type;
        }
        // Primitive values are copied unconditionally. An unset primitive carries its old value
        // across, but the bits replicated above still mark it unset.
        this.createdTimestamp = other.createdTimestamp;
        this.modifiedTimestamp = other.modifiedTimestamp;
        if (other.isSetCreatedByUserName()) {
            this.createdByUserName = other.createdByUserName;
        }
        if (other.isSetModifiedByUserName()) {
            this.modifiedByUserName = other.modifiedByUserName;
        }
        this.sizeInByte = other.sizeInByte;
        this.versionId = other.versionId;
        if (other.isSetParentId()) {
            this.parentId = other.parentId;
        }
        this.deleted = other.deleted;
        if (other.isSetSpaceId()) {
            this.spaceId = other.spaceId;
        }
        if (other.isSetRepositoryNodeServiceId()) {
            this.repositoryNodeServiceId = other.repositoryNodeServiceId;
        }
        if (other.isSetOwnerOxygenId()) {
            this.ownerOxygenId = other.ownerOxygenId;
        }
        this.canWrite = other.canWrite;
        this.canManage = other.canManage;
    }

    /**
     * Returns a new object built by the copy constructor. For example, a copy of an object whose
     * only set field is versionId 3 reports isSetVersionId true and every other isSet false.
     */
    public ApiObject deepCopy() {
        return new ApiObject(this);
    }


    /**
     * Returns the object to the state the empty constructor gives: every reference null, all seven
     * bits cleared and every primitive 0 or false.
     */
    public void clear() {
        this.id = null;
        this.name = null;
        this.type = null;
        setCreatedTimestampIsSet(false);
        this.createdTimestamp = 0;
        setModifiedTimestampIsSet(false);
        this.modifiedTimestamp = 0;
        this.createdByUserName = null;
        this.modifiedByUserName = null;
        setSizeInByteIsSet(false);
        this.sizeInByte = 0;
        setVersionIdIsSet(false);
        this.versionId = 0;
        this.parentId = null;
        setDeletedIsSet(false);
        this.deleted = false;
        this.spaceId = null;
        this.repositoryNodeServiceId = null;
        this.ownerOxygenId = null;
        setCanWriteIsSet(false);
        this.canWrite = false;
        setCanManageIsSet(false);
        this.canManage = false;
    }

    public String getId() {
        return this.id;
    }

    /**
     * Passing null here has the same effect as unsetId, because presence is judged by null alone.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void unsetId() {
        this.id = null;
    }

    /**
     * Returns true if field id is set (has been assigned a value) and false otherwise
     */
    public boolean isSetId() {
        return this.id != null;
    }

    /**
     * Only false has an effect, nulling id. true can't mark a null reference as set, because
     * isSetId looks only at the value.
     */
    public void setIdIsSet(boolean value) {
        if (!value) {
            this.id = null;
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

    /**
     * Returns true if field name is set (has been assigned a value) and false otherwise
     */
    public boolean isSetName() {
        return this.name != null;
    }

    public void setNameIsSet(boolean value) {
        if (!value) {
            this.name = null;
        }
    }

    public ApiObjectType getType() {
        return this.type;
    }

    /**
     * setType(null) equals unsetType, and write then leaves the field out entirely instead of
     * sending a default.
     */
    public void setType(ApiObjectType type) {
        this.type = type;
    }

    public void unsetType() {
        this.type = null;
    }

    /**
     * Returns true if field type is set (has been assigned a value) and false otherwise
     */
    public boolean isSetType() {
        return this.type != null;
    }

    public void setTypeIsSet(boolean value) {
        if (!value) {
            this.type = null;
        }
    }

    /**
     * Returns the stored value even after unsetCreatedTimestamp, so a caller that needs presence
     * must check isSetCreatedTimestamp first.
     */
    public long getCreatedTimestamp() {
        return this.createdTimestamp;
    }

    /**
     * Assigning the value also turns on bit 0, so setCreatedTimestamp(0) still makes the field
     * count as set.
     */
    public void setCreatedTimestamp(long createdTimestamp) {
        this.createdTimestamp = createdTimestamp;
        setCreatedTimestampIsSet(true);
    }

    /**
     * Clears only the bit; the old value stays in the field. write still emits that value, because
     * write doesn't check the primitive bits.
     */
    public void unsetCreatedTimestamp() {
        __isset_bit_vector.clear(__CREATEDTIMESTAMP_ISSET_ID);
    }

    /**
     * Returns true if field createdTimestamp is set (has been assigned a value) and false otherwise
     */
    public boolean isSetCreatedTimestamp() {
        return __isset_bit_vector.get(__CREATEDTIMESTAMP_ISSET_ID);
    }

    /**
     * The typed setter, the all-field constructor, clear and read all go through this method to
     * flip bit 0.
     */
    public void setCreatedTimestampIsSet(boolean value) {
        __isset_bit_vector.set(__CREATEDTIMESTAMP_ISSET_ID, value);
    }

    public long getModifiedTimestamp() {
        return this.modifiedTimestamp;
    }

    /**
     * Same pattern as createdTimestamp, but with bit 1: the setter stores the value and then marks
     * it set.
     */
    public void setModifiedTimestamp(long modifiedTimestamp) {
        this.modifiedTimestamp = modifiedTimestamp;
        setModifiedTimestampIsSet(true);
    }

    public void unsetModifiedTimestamp() {
        __isset_bit_vector.clear(__MODIFIEDTIMESTAMP_ISSET_ID);
    }

    /**
     * Returns true if field modifiedTimestamp is set (has been assigned a value) and false otherwise
     */
    public boolean isSetModifiedTimestamp() {
        return __isset_bit_vector.get(__MODIFIEDTIMESTAMP_ISSET_ID);
    }

    public void setModifiedTimestampIsSet(boolean value) {
        __isset_bit_vector.set(__MODIFIEDTIMESTAMP_ISSET_ID, value);
    }

    public String getCreatedByUserName() {
        return this.createdByUserName;
    }

    /**
     * Like id, presence here depends only on null, so any non-null string counts as set and write
     * emits it.
     */
    public void setCreatedByUserName(String createdByUserName) {
        this.createdByUserName = createdByUserName;
    }

    public void unsetCreatedByUserName() {
        this.createdByUserName = null;
    }

    /**
     * Returns true if field createdByUserName is set (has been assigned a value) and false otherwise
     */
    public boolean isSetCreatedByUserName() {
        return this.createdByUserName != null;
    }

    public void setCreatedByUserNameIsSet(boolean value) {
        if (!value) {
            this.createdByUserName = null;
        }
    }

    public String getModifiedByUserName() {
        return this.modifiedByUserName;
    }

    public void setModifiedByUserName(String modifiedByUserName) {
        this.modifiedByUserName = modifiedByUserName;
    }

    public void unsetModifiedByUserName() {
        this.modifiedByUserName = null;
    }

    /**
     * Returns true if field modifiedByUserName is set (has been assigned a value) and false otherwise
     */
    public boolean isSetModifiedByUserName() {
        return this.modifiedByUserName != null;
    }

    public void setModifiedByUserNameIsSet(boolean value) {
        if (!value) {
            this.modifiedByUserName = null;
        }
    }

    public long getSizeInByte() {
        return this.sizeInByte;
    }

    /**
     * Bit 2 tracks sizeInByte. The value is a signed long, and nothing here checks its range, so a
     * negative size is stored and written as given.
     */
    public void setSizeInByte(long sizeInByte) {
        this.sizeInByte = sizeInByte;
        setSizeInByteIsSet(true);
    }

    public void unsetSizeInByte() {
        __isset_bit_vector.clear(__SIZEINBYTE_ISSET_ID);
    }

    /**
     * Returns true if field sizeInByte is set (has been assigned a value) and false otherwise
     */
    public boolean isSetSizeInByte() {
        return __isset_bit_vector.get(__SIZEINBYTE_ISSET_ID);
    }

    public void setSizeInByteIsSet(boolean value) {
        __isset_bit_vector.set(__SIZEINBYTE_ISSET_ID, value);
    }

    public int getVersionId() {
        return this.versionId;
    }

    /**
     * versionId is an int on the wire (I32) and uses bit 3. setVersionId(0) still marks it set.
     */
    public void setVersionId(int versionId) {
        this.versionId = versionId;
        setVersionIdIsSet(true);
    }

    public void unsetVersionId() {
        __isset_bit_vector.clear(__VERSIONID_ISSET_ID);
    }

    /**
     * Returns true if field versionId is set (has been assigned a value) and false otherwise
     */
    public boolean isSetVersionId() {
        return __isset_bit_vector.get(__VERSIONID_ISSET_ID);
    }

    public void setVersionIdIsSet(boolean value) {
        __isset_bit_vector.set(__VERSIONID_ISSET_ID, value);
    }

    public String getParentId() {
        return this.parentId;
    }

    /**
     * parentId follows the reference-field rule: a null argument leaves the field unset, and write
     * omits it.
     */
    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void unsetParentId() {
        this.parentId = null;
    }

    /**
     * Returns true if field parentId is set (has been assigned a value) and false otherwise
     */
    public boolean isSetParentId() {
        return this.parentId != null;
    }

    public void setParentIdIsSet(boolean value) {
        if (!value) {
            this.parentId = null;
        }
    }

    public boolean isDeleted() {
        return this.deleted;
    }

    /**
     * deleted uses bit 4. isDeleted returning false can't tell an explicit false from an unset
     * field; isSetDeleted can.
     */
    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
        setDeletedIsSet(true);
    }

    public void unsetDeleted() {
        __isset_bit_vector.clear(__DELETED_ISSET_ID);
    }

    /**
     * Returns true if field deleted is set (has been assigned a value) and false otherwise
     */
    public boolean isSetDeleted() {
        return __isset_bit_vector.get(__DELETED_ISSET_ID);
    }

    public void setDeletedIsSet(boolean value) {
        __isset_bit_vector.set(__DELETED_ISSET_ID, value);
    }

    public String getSpaceId() {
        return this.spaceId;
    }

    /**
     * spaceId, repositoryNodeServiceId and ownerOxygenId behave like id: null is unset, and the
     * IsSet(true) variants have no effect.
     */
    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public void unsetSpaceId() {
        this.spaceId = null;
    }

    /**
     * Returns true if field spaceId is set (has been assigned a value) and false otherwise
     */
    public boolean isSetSpaceId() {
        return this.spaceId != null;
    }

    public void setSpaceIdIsSet(boolean value) {
        if (!value) {
            this.spaceId = null;
        }
    }

    public String getRepositoryNodeServiceId() {
        return this.repositoryNodeServiceId;
    }

    public void setRepositoryNodeServiceId(String repositoryNodeServiceId) {
        this.repositoryNodeServiceId = repositoryNodeServiceId;
    }

    public void unsetRepositoryNodeServiceId() {
        this.repositoryNodeServiceId = null;
    }

    /**
     * Returns true if field repositoryNodeServiceId is set (has been assigned a value) and false otherwise
     */
    public boolean isSetRepositoryNodeServiceId() {
        return this.repositoryNodeServiceId != null;
    }

    public void setRepositoryNodeServiceIdIsSet(boolean value) {
        if (!value) {
            this.repositoryNodeServiceId = null;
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

    /**
     * Returns true if field ownerOxygenId is set (has been assigned a value) and false otherwise
     */
    public boolean isSetOwnerOxygenId() {
        return this.ownerOxygenId != null;
    }

    public void setOwnerOxygenIdIsSet(boolean value) {
        if (!value) {
            this.ownerOxygenId = null;
        }
    }

    public boolean isCanWrite() {
        return this.canWrite;
    }

    /**
     * canWrite uses bit 5, and canManage below uses bit 6, the highest of the seven indices.
     */
    public void setCanWrite(boolean canWrite) {
        this.canWrite = canWrite;
        setCanWriteIsSet(true);
    }

    public void unsetCanWrite() {
        __isset_bit_vector.clear(__CANWRITE_ISSET_ID);
    }

    /**
     * Returns true if field canWrite is set (has been assigned a value) and false otherwise
     */
    public boolean isSetCanWrite() {
        return __isset_bit_vector.get(__CANWRITE_ISSET_ID);
    }

    public void setCanWriteIsSet(boolean value) {
        __isset_bit_vector.set(__CANWRITE_ISSET_ID, value);
    }

    public boolean isCanManage() {
        return this.canManage;
    }

    public void setCanManage(boolean canManage) {
        this.canManage = canManage;
        setCanManageIsSet(true);
    }

    public void unsetCanManage() {
        __isset_bit_vector.clear(__CANMANAGE_ISSET_ID);
    }

    /**
     * Returns true if field canManage is set (has been assigned a value) and false otherwise
     */
    public boolean isSetCanManage() {
        return __isset_bit_vector.get(__CANMANAGE_ISSET_ID);
    }

    public void setCanManageIsSet(boolean value) {
        __isset_bit_vector.set(__CANMANAGE_ISSET_ID, value);
    }

    /**
     * Generic setter keyed by _Fields. A null value unsets the field. Any other value is cast to
     * the field's boxed type and passed to the typed setter, so a value of the wrong type fails
     * with ClassCastException.
     */
    public void setFieldValue(_Fields field, Object value) {
        // A null field throws NullPointerException here, because a Java switch on a null enum
        // does.
        switch (field) {
            case ID:
                if (value == null) {
                    unsetId();
                } else {
                    setId((String) value);
                }
                break;

            case NAME:
                if (value == null) {
                    unsetName();
                } else {
                    setName((String) value);
                }
                break;

            case TYPE:
                if (value == null) {
                    unsetType();
                } else {
                    setType((ApiObjectType) value);
                }
                break;

            case CREATED_TIMESTAMP:
                if (value == null) {
                    unsetCreatedTimestamp();
                } else {
                    // The cast needs a Long. Passing Integer 5 for a timestamp throws
                    // ClassCastException rather than widening. On success the unboxed value goes
                    // through setCreatedTimestamp, which also sets bit 0.
                    setCreatedTimestamp((Long) value);
                }
                break;

            case MODIFIED_TIMESTAMP:
                if (value == null) {
                    unsetModifiedTimestamp();
                } else {
                    setModifiedTimestamp((Long) value);
                }
                break;

            case CREATED_BY_USER_NAME:
                if (value == null) {
                    unsetCreatedByUserName();
                } else {
                    setCreatedByUserName((String) value);
                }
                break;

            case MODIFIED_BY_USER_NAME:
                if (value == null) {
                    unsetModifiedByUserName();
                } else {
                    setModifiedByUserName((String) value);
                }
                break;

            case SIZE_IN_BYTE:
                if (value == null) {
                    unsetSizeInByte();
                } else {
                    setSizeInByte((Long) value);
                }
                break;

            case VERSION_ID:
                if (value == null) {
                    unsetVersionId();
                } else {
                    // versionId needs an Integer; a Long here fails the cast in the same way.
                    setVersionId((Integer) value);
                }
                break;

            case PARENT_ID:
                if (value == null) {
                    unsetParentId();
                } else {
                    setParentId((String) value);
                }
                break;

            case DELETED:
                if (value == null) {
                    unsetDeleted();
                } else {
                    // Boolean values for deleted, canWrite and canManage go through the typed
                    // setters, so even Boolean.FALSE marks the field set.
                    setDeleted((Boolean) value);
                }
                break;

            case SPACE_ID:
                if (value == null) {
                    unsetSpaceId();
                } else {
                    setSpaceId((String) value);
                }
                break;

            case REPOSITORY_NODE_SERVICE_ID:
                if (value == null) {
                    unsetRepositoryNodeServiceId();
                } else {
                    setRepositoryNodeServiceId((String) value);
                }
                break;

            case OWNER_OXYGEN_ID:
                if (value == null) {
                    unsetOwnerOxygenId();
                } else {
                    setOwnerOxygenId((String) value);
                }
                break;

            case CAN_WRITE:
                if (value == null) {
                    unsetCanWrite();
                } else {
                    setCanWrite((Boolean) value);
                }
                break;

            case CAN_MANAGE:
                if (value == null) {
                    unsetCanManage();
                } else {
                    setCanManage((Boolean) value);
                }
                break;

        }
    }

    /**
     * Generic getter keyed by _Fields. References come back as stored, null when unset. Primitives
     * come back boxed from their current value whether or not their bit is set, so an unset
     * versionId reads as Integer 0.
     */
    public Object getFieldValue(_Fields field) {
        Object value;
        switch (field) {
            case ID:
                value = getId();
                break;

            case NAME:
                value = getName();
                break;

            case TYPE:
                value = getType();
                break;

            case CREATED_TIMESTAMP:
                // Boxes the long for the Object return type. The value is returned even when bit 0
                // is clear.
                value = new Long(getCreatedTimestamp());
                break;

            case MODIFIED_TIMESTAMP:
                value = new Long(getModifiedTimestamp());
                break;

            case CREATED_BY_USER_NAME:
                value = getCreatedByUserName();
                break;

            case MODIFIED_BY_USER_NAME:
                value = getModifiedByUserName();
                break;

            case SIZE_IN_BYTE:
                value = new Long(getSizeInByte());
                break;

            case VERSION_ID:
                value = new Integer(getVersionId());
                break;

            case PARENT_ID:
                value = getParentId();
                break;

            case DELETED:
                value = new Boolean(isDeleted());
                break;

            case SPACE_ID:
                value = getSpaceId();
                break;

            case REPOSITORY_NODE_SERVICE_ID:
                value = getRepositoryNodeServiceId();
                break;

            case OWNER_OXYGEN_ID:
                value = getOwnerOxygenId();
                break;

            case CAN_WRITE:
                value = new Boolean(isCanWrite());
                break;

            case CAN_MANAGE:
                value = new Boolean(isCanManage());
                break;

            // Reached only by a constant that has no case above, and every current constant has
            // one. A null field throws NullPointerException at the switch before getting here.
            default:
                throw new IllegalStateException();
        }
        return value;
    }

    /**
     * Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise
     */
    public boolean isSet(_Fields field) {
        // This explicit check turns a null field into IllegalArgumentException instead of the
        // switch's NullPointerException.
        if (field == null) {
            throw new IllegalArgumentException();
        }

        boolean isSet;
        // Dispatches to the per-field presence check: a null test for references, a bit test for
        // primitives.
        switch (field) {
            case ID:
                isSet = isSetId();
                break;
            case NAME:
                isSet = isSetName();
                break;
            case TYPE:
                isSet = isSetType();
                break;
            case CREATED_TIMESTAMP:
                isSet = isSetCreatedTimestamp();
                break;
            case MODIFIED_TIMESTAMP:
                isSet = isSetModifiedTimestamp();
                break;
            case CREATED_BY_USER_NAME:
                isSet = isSetCreatedByUserName();
                break;
            case MODIFIED_BY_USER_NAME:
                isSet = isSetModifiedByUserName();
                break;
            case SIZE_IN_BYTE:
                isSet = isSetSizeInByte();
                break;
            case VERSION_ID:
                isSet = isSetVersionId();
                break;
            case PARENT_ID:
                isSet = isSetParentId();
                break;
            case DELETED:
                isSet = isSetDeleted();
                break;
            case SPACE_ID:
                isSet = isSetSpaceId();
                break;
            case REPOSITORY_NODE_SERVICE_ID:
                isSet = isSetRepositoryNodeServiceId();
                break;
            case OWNER_OXYGEN_ID:
                isSet = isSetOwnerOxygenId();
                break;
            case CAN_WRITE:
                isSet = isSetCanWrite();
                break;
            case CAN_MANAGE:
                isSet = isSetCanManage();
                break;
            default:
                throw new IllegalStateException();
        }
        return isSet;
    }

    @Override
    public boolean equals(Object that) {
        // The instanceof test already rejects null. A matching object is handed to the typed
        // overload, which decides field by field.
        return that != null && that instanceof ApiObject && this.equals((ApiObject) that);
    }

    /**
     * Walks the fields in id order and returns false at the first difference. Reference fields are
     * equal when both are unset, or both are set with equal values. For example, id null against
     * id "abc" returns false without calling String.equals. Primitive fields compare values only,
     * so their set bits play no part.
     */
    public boolean equals(ApiObject that) {
        if (that == null) {
            return false;
        }

        boolean this_present_id = true && this.isSetId();
        boolean that_present_id = true && that.isSetId();
        // If either side has id, both must have it; the only other pass is both unset, which skips
        // the value test.
        if (this_present_id || that_present_id) {
            if (!(this_present_id && that_present_id)) {
                return false;
            }
            // this.id can't be null here, because both sides passed the presence test just above.
            if (!this.id.equals(that.id)) {
                return false;
            }
        }

        boolean this_present_name = true && this.isSetName();
        boolean that_present_name = true && that.isSetName();
        if (this_present_name || that_present_name) {
            if (!(this_present_name && that_present_name)) {
                return false;
            }
            if (!this.name.equals(that.name)) {
                return false;
            }
        }

        boolean this_present_type = true && this.isSetType();
        boolean that_present_type = true && that.isSetType();
        if (this_present_type || that_present_type) {
            if (!(this_present_type && that_present_type)) {
                return false;
            }
            if (!this.type.equals(that.type)) {
                return false;
            }
        }

        // For primitives both presence flags are fixed at true, so the check always falls through
        // to the value test. An unset 0 and a set 0 compare equal here.
        boolean this_present_createdTimestamp = true;
        boolean that_present_createdTimestamp = true;
        if (this_present_createdTimestamp || that_present_createdTimestamp) {
            if (!(this_present_createdTimestamp && that_present_createdTimestamp)) {
                return false;
            }
            if (this.createdTimestamp != that.createdTimestamp) {
                return false;
            }
        }

        boolean this_present_modifiedTimestamp = true;
        boolean that_present_modifiedTimestamp = true;
        if (this_present_modifiedTimestamp || that_present_modifiedTimestamp) {
            if (!(this_present_modifiedTimestamp && that_present_modifiedTimestamp)) {
                return false;
            }
            if (this.modifiedTimestamp != that.modifiedTimestamp) {
                return false;
            }
        }

        boolean this_present_createdByUserName = true && this.isSetCreatedByUserName();
        boolean that_present_createdByUserName = true && that.isSetCreatedByUserName();
        if (this_present_createdByUserName || that_present_createdByUserName) {
            if (!(this_present_createdByUserName && that_present_createdByUserName)) {
                return false;
            }
            if (!this.createdByUserName.equals(that.createdByUserName)) {
                return false;
            }
        }

        boolean this_present_modifiedByUserName = true && this.isSetModifiedByUserName();
        boolean that_present_modifiedByUserName = true && that.isSetModifiedByUserName();
        if (this_present_modifiedByUserName || that_present_modifiedByUserName) {
            if (!(this_present_modifiedByUserName && that_present_modifiedByUserName)) {
                return false;
            }
            if (!this.modifiedByUserName.equals(that.modifiedByUserName)) {
                return false;
            }
        }

        boolean this_present_sizeInByte = true;
        boolean that_present_sizeInByte = true;
        if (this_present_sizeInByte || that_present_sizeInByte) {
            if (!(this_present_sizeInByte && that_present_sizeInByte)) {
                return false;
            }
            if (this.sizeInByte != that.sizeInByte) {
                return false;
            }
        }

        boolean this_present_versionId = true;
        boolean that_present_versionId = true;
        if (this_present_versionId || that_present_versionId) {
            if (!(this_present_versionId && that_present_versionId)) {
                return false;
            }
            if (this.versionId != that.versionId) {
                return false;
            }
        }

        boolean this_present_parentId = true && this.isSetParentId();
        boolean that_present_parentId = true && that.isSetParentId();
        if (this_present_parentId || that_present_parentId) {
            if (!(this_present_parentId && that_present_parentId)) {
                return false;
            }
            if (!this.parentId.equals(that.parentId)) {
                return false;
            }
        }

        boolean this_present_deleted = true;
        boolean that_present_deleted = true;
        if (this_present_deleted || that_present_deleted) {
            if (!(this_present_deleted && that_present_deleted)) {
                return false;
            }
            if (this.deleted != that.deleted) {
                return false;
            }
        }

        boolean this_present_spaceId = true && this.isSetSpaceId();
        boolean that_present_spaceId = true && that.isSetSpaceId();
        if (this_present_spaceId || that_present_spaceId) {
            if (!(this_present_spaceId && that_present_spaceId)) {
                return false;
            }
            if (!this.spaceId.equals(that.spaceId)) {
                return false;
            }
        }

        boolean this_present_repositoryNodeServiceId = true && this.isSetRepositoryNodeServiceId();
        boolean that_present_repositoryNodeServiceId = true && that.isSetRepositoryNodeServiceId();
        if (this_present_repositoryNodeServiceId || that_present_repositoryNodeServiceId) {
            if (!(this_present_repositoryNodeServiceId && that_present_repositoryNodeServiceId)) {
                return false;
            }
            if (!this.repositoryNodeServiceId.equals(that.repositoryNodeServiceId)) {
                return false;
            }
        }

        boolean this_present_ownerOxygenId = true && this.isSetOwnerOxygenId();
        boolean that_present_ownerOxygenId = true && that.isSetOwnerOxygenId();
        if (this_present_ownerOxygenId || that_present_ownerOxygenId) {
            if (!(this_present_ownerOxygenId && that_present_ownerOxygenId)) {
                return false;
            }
            if (!this.ownerOxygenId.equals(that.ownerOxygenId)) {
                return false;
            }
        }

        boolean this_present_canWrite = true;
        boolean that_present_canWrite = true;
        if (this_present_canWrite || that_present_canWrite) {
            if (!(this_present_canWrite && that_present_canWrite)) {
                return false;
            }
            if (this.canWrite != that.canWrite) {
                return false;
            }
        }

        boolean this_present_canManage = true;
        boolean that_present_canManage = true;
        if (this_present_canManage || that_present_canManage) {
            if (!(this_present_canManage && that_present_canManage)) {
                return false;
            }
            if (this.canManage != that.canManage) {
                return false;
            }
        }

        return true;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    /**
     * Orders two objects field by field in id order and returns at the first nonzero result. For
     * each field, presence is compared first with Boolean.compareTo, so an unset field sorts
     * before a set one. Values are compared with TBaseHelper.compareTo only when both are set. A
     * null other throws NullPointerException at getClass.
     */
    public int compareTo(ApiObject other) {
        int lastComparison;

        // Objects of different runtime classes, such as a subclass against ApiObject, are ordered
        // by class name instead of by their fields.
        if (!getClass().equals(other.getClass())) {
            return getClass().getName().compareTo(other.getClass().getName());
        }

        ApiObject typedOther = other;

        // Example: this has no id and other has id "x". Boolean.valueOf(false).compareTo(true)
        // gives -1, so this sorts first and no later field is examined.
        lastComparison = Boolean.valueOf(isSetId()).compareTo(typedOther.isSetId());
        if (lastComparison != 0) {
            return lastComparison;
        }
        // The values are compared only when both ids are set. If neither is set, the field counts
        // as equal and the next field decides.
        if (isSetId()) {
            lastComparison = TBaseHelper.compareTo(this.id, typedOther.id);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetName()).compareTo(typedOther.isSetName());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetName()) {
            // For Strings, TBaseHelper uses String.compareTo, so the order is by UTF-16 code units
            // and is case-sensitive: "B" sorts before "a".
            lastComparison = TBaseHelper.compareTo(this.name, typedOther.name);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetType()).compareTo(typedOther.isSetType());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetType()) {
            // Enum values compare through Comparable, and for an enum that follows declaration
            // order.
            lastComparison = TBaseHelper.compareTo(this.type, typedOther.type);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetCreatedTimestamp()).compareTo(typedOther.isSetCreatedTimestamp());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetCreatedTimestamp()) {
            // Primitive bits take part here. A set timestamp of 0 sorts after an unset one whose
            // stored value is also 0, because the presence step decides before the values are
            // reached.
            lastComparison = TBaseHelper.compareTo(this.createdTimestamp, typedOther.createdTimestamp);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetModifiedTimestamp()).compareTo(typedOther.isSetModifiedTimestamp());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetModifiedTimestamp()) {
            lastComparison = TBaseHelper.compareTo(this.modifiedTimestamp, typedOther.modifiedTimestamp);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetCreatedByUserName()).compareTo(typedOther.isSetCreatedByUserName());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetCreatedByUserName()) {
            lastComparison = TBaseHelper.compareTo(this.createdByUserName, typedOther.createdByUserName);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetModifiedByUserName()).compareTo(typedOther.isSetModifiedByUserName());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetModifiedByUserName()) {
            lastComparison = TBaseHelper.compareTo(this.modifiedByUserName, typedOther.modifiedByUserName);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetSizeInByte()).compareTo(typedOther.isSetSizeInByte());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetSizeInByte()) {
            lastComparison = TBaseHelper.compareTo(this.sizeInByte, typedOther.sizeInByte);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetVersionId()).compareTo(typedOther.isSetVersionId());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetVersionId()) {
            lastComparison = TBaseHelper.compareTo(this.versionId, typedOther.versionId);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetParentId()).compareTo(typedOther.isSetParentId());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetParentId()) {
            lastComparison = TBaseHelper.compareTo(this.parentId, typedOther.parentId);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetDeleted()).compareTo(typedOther.isSetDeleted());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetDeleted()) {
            // On booleans, TBaseHelper.compareTo orders false before true.
            lastComparison = TBaseHelper.compareTo(this.deleted, typedOther.deleted);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetSpaceId()).compareTo(typedOther.isSetSpaceId());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetSpaceId()) {
            lastComparison = TBaseHelper.compareTo(this.spaceId, typedOther.spaceId);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetRepositoryNodeServiceId()).compareTo(typedOther.isSetRepositoryNodeServiceId());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetRepositoryNodeServiceId()) {
            lastComparison = TBaseHelper.compareTo(this.repositoryNodeServiceId, typedOther.repositoryNodeServiceId);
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
        lastComparison = Boolean.valueOf(isSetCanWrite()).compareTo(typedOther.isSetCanWrite());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetCanWrite()) {
            lastComparison = TBaseHelper.compareTo(this.canWrite, typedOther.canWrite);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetCanManage()).compareTo(typedOther.isSetCanManage());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetCanManage()) {
            lastComparison = TBaseHelper.compareTo(this.canManage, typedOther.canManage);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        return 0;
    }

    /**
     * Required by TBase. An unknown id gives null, as in findByThriftId.
     */
    public _Fields fieldForId(int fieldId) {
        return _Fields.findByThriftId(fieldId);
    }

    /**
     * Reads one struct from iprot into this object. Each field header is checked against the
     * expected wire type. A matching value is stored, and a primitive also gets its bit set. A
     * mismatched or unknown field is consumed with TProtocolUtil.skip. Fields the stream leaves
     * out keep their current value and bit, so reading into an object that already holds values
     * keeps those values.
     */
    public void read(TProtocol iprot) throws TException {
        TField field;
        iprot.readStructBegin();
        while (true) {
            // A STOP header ends the struct. Until then, each header gives the id and wire type of
            // the next value.
            field = iprot.readFieldBegin();
            if (field.type == TType.STOP) {
                break;
            }
            // Matching is by numeric id, not by name, so the field names a protocol may carry play
            // no part.
            switch (field.id) {
                case 1: // ID
                    if (field.type == TType.STRING) {
                        this.id = iprot.readString();
                    } else {
                        // A type mismatch is not an error. The value is consumed and dropped so
                        // the stream stays aligned for the next header, and the field keeps its
                        // prior state.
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
                case 3: // TYPE
                    if (field.type == TType.I32) {
                        // The I32 is converted through ApiObjectType.findByValue before it is
                        // stored. Presence of type then depends on what that returns, since a null
                        // result counts as unset.
                        this.type = ApiObjectType.findByValue(iprot.readI32());
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 4: // CREATED_TIMESTAMP
                    if (field.type == TType.I64) {
                        this.createdTimestamp = iprot.readI64();
                        // The bit is set only after a successful read of the right type, so a
                        // mismatched or absent timestamp leaves the bit as it was.
                        setCreatedTimestampIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 5: // MODIFIED_TIMESTAMP
                    if (field.type == TType.I64) {
                        this.modifiedTimestamp = iprot.readI64();
                        setModifiedTimestampIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 6: // CREATED_BY_USER_NAME
                    if (field.type == TType.STRING) {
                        this.createdByUserName = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 7: // MODIFIED_BY_USER_NAME
                    if (field.type == TType.STRING) {
                        this.modifiedByUserName = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 8: // SIZE_IN_BYTE
                    if (field.type == TType.I64) {
                        this.sizeInByte = iprot.readI64();
                        setSizeInByteIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 9: // VERSION_ID
                    if (field.type == TType.I32) {
                        this.versionId = iprot.readI32();
                        setVersionIdIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 10: // PARENT_ID
                    if (field.type == TType.STRING) {
                        this.parentId = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 11: // DELETED
                    if (field.type == TType.BOOL) {
                        this.deleted = iprot.readBool();
                        setDeletedIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 12: // SPACE_ID
                    if (field.type == TType.STRING) {
                        this.spaceId = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 13: // REPOSITORY_NODE_SERVICE_ID
                    if (field.type == TType.STRING) {
                        this.repositoryNodeServiceId = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 14: // OWNER_OXYGEN_ID
                    if (field.type == TType.STRING) {
                        this.ownerOxygenId = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 15: // CAN_WRITE
                    if (field.type == TType.BOOL) {
                        this.canWrite = iprot.readBool();
                        setCanWriteIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 16: // CAN_MANAGE
                    if (field.type == TType.BOOL) {
                        this.canManage = iprot.readBool();
                        setCanManageIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                // Any id outside 1 to 16 is skipped whatever its type, so a struct that carries
                // extra fields can still be read.
                default:
                    TProtocolUtil.skip(iprot, field.type);
            }
            // readFieldEnd closes every field, whether stored, skipped or unknown, before the next
            // header is read.
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();

        // Runs once the whole struct has been consumed. validate's body is empty, so this call
        // never throws.
        validate();
    }

    /**
     * Writes this object as one struct. validate runs first. Fields then go out in id order:
     * String and enum fields only when non-null, the seven primitives every time, then a stop
     * marker. Because primitives ignore their bits, a reader always receives them and sets their
     * bits. For example, an object with only id set arrives with id, four zero numbers, three
     * false booleans and all seven bits set.
     */
    public void write(TProtocol oprot) throws TException {
        validate();

        oprot.writeStructBegin(STRUCT_DESC);
        if (this.id != null) {
            oprot.writeFieldBegin(ID_FIELD_DESC);
            oprot.writeString(this.id);
            oprot.writeFieldEnd();
        }
        if (this.name != null) {
            oprot.writeFieldBegin(NAME_FIELD_DESC);
            oprot.writeString(this.name);
            oprot.writeFieldEnd();
        }
        // The enum is written as its getValue int. An unset type is left out rather than written
        // as a default.
        if (this.type != null) {
            oprot.writeFieldBegin(TYPE_FIELD_DESC);
            oprot.writeI32(this.type.getValue());
            oprot.writeFieldEnd();
        }
        // There is no isSetCreatedTimestamp check here, so an unset timestamp still goes out with
        // its current value, 0 after clear.
        oprot.writeFieldBegin(CREATED_TIMESTAMP_FIELD_DESC);
        oprot.writeI64(this.createdTimestamp);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(MODIFIED_TIMESTAMP_FIELD_DESC);
        oprot.writeI64(this.modifiedTimestamp);
        oprot.writeFieldEnd();
        if (this.createdByUserName != null) {
            oprot.writeFieldBegin(CREATED_BY_USER_NAME_FIELD_DESC);
            oprot.writeString(this.createdByUserName);
            oprot.writeFieldEnd();
        }
        if (this.modifiedByUserName != null) {
            oprot.writeFieldBegin(MODIFIED_BY_USER_NAME_FIELD_DESC);
            oprot.writeString(this.modifiedByUserName);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldBegin(SIZE_IN_BYTE_FIELD_DESC);
        oprot.writeI64(this.sizeInByte);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(VERSION_ID_FIELD_DESC);
        oprot.writeI32(this.versionId);
        oprot.writeFieldEnd();
        if (this.parentId != null) {
            oprot.writeFieldBegin(PARENT_ID_FIELD_DESC);
            oprot.writeString(this.parentId);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldBegin(DELETED_FIELD_DESC);
        oprot.writeBool(this.deleted);
        oprot.writeFieldEnd();
        if (this.spaceId != null) {
            oprot.writeFieldBegin(SPACE_ID_FIELD_DESC);
            oprot.writeString(this.spaceId);
            oprot.writeFieldEnd();
        }
        if (this.repositoryNodeServiceId != null) {
            oprot.writeFieldBegin(REPOSITORY_NODE_SERVICE_ID_FIELD_DESC);
            oprot.writeString(this.repositoryNodeServiceId);
            oprot.writeFieldEnd();
        }
        if (this.ownerOxygenId != null) {
            oprot.writeFieldBegin(OWNER_OXYGEN_ID_FIELD_DESC);
            oprot.writeString(this.ownerOxygenId);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldBegin(CAN_WRITE_FIELD_DESC);
        oprot.writeBool(this.canWrite);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(CAN_MANAGE_FIELD_DESC);
        oprot.writeBool(this.canManage);
        oprot.writeFieldEnd();
        // writeFieldStop marks the end of the field list; the loop in read breaks on it.
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    @Override
    public String toString() {
        // Builds ApiObject( followed by all sixteen fields as name:value pairs in id order,
        // separated by ", ". Null references print as the word null, and primitives print their
        // value regardless of their bits. An empty object starts ApiObject(id:null, name:null,
        // type:null, createdTimestamp:0.
        StringBuilder sb = new StringBuilder("ApiObject(");
        boolean first = true;

        sb.append("id:");
        if (this.id == null) {
            sb.append("null");
        } else {
            sb.append(this.id);
        }
        first = false;
        if (!first) sb.append(", ");
        sb.append("name:");
        if (this.name == null) {
            sb.append("null");
        } else {
            sb.append(this.name);
        }
        first = false;
        if (!first) sb.append(", ");
        sb.append("type:");
        if (this.type == null) {
            sb.append("null");
        } else {
            sb.append(this.type);
        }
        first = false;
        if (!first) sb.append(", ");
        sb.append("createdTimestamp:");
        sb.append(this.createdTimestamp);
        first = false;
        if (!first) sb.append(", ");
        sb.append("modifiedTimestamp:");
        sb.append(this.modifiedTimestamp);
        first = false;
        if (!first) sb.append(", ");
        sb.append("createdByUserName:");
        if (this.createdByUserName == null) {
            sb.append("null");
        } else {
            sb.append(this.createdByUserName);
        }
        first = false;
        if (!first) sb.append(", ");
        sb.append("modifiedByUserName:");
        if (this.modifiedByUserName == null) {
            sb.append("null");
        } else {
            sb.append(this.modifiedByUserName);
        }
        first = false;
        if (!first) sb.append(", ");
        sb.append("sizeInByte:");
        sb.append(this.sizeInByte);
        first = false;
        if (!first) sb.append(", ");
        sb.append("versionId:");
        sb.append(this.versionId);
        first = false;
        if (!first) sb.append(", ");
        sb.append("parentId:");
        if (this.parentId == null) {
            sb.append("null");
        } else {
            sb.append(this.parentId);
        }
        first = false;
        if (!first) sb.append(", ");
        sb.append("deleted:");
        sb.append(this.deleted);
        first = false;
        if (!first) sb.append(", ");
        sb.append("spaceId:");
        if (this.spaceId == null) {
            sb.append("null");
        } else {
            sb.append(this.spaceId);
        }
        first = false;
        if (!first) sb.append(", ");
        sb.append("repositoryNodeServiceId:");
        if (this.repositoryNodeServiceId == null) {
            sb.append("null");
        } else {
            sb.append(this.repositoryNodeServiceId);
        }
        first = false;
        if (!first) sb.append(", ");
        sb.append("ownerOxygenId:");
        if (this.ownerOxygenId == null) {
            sb.append("null");
        } else {
            sb.append(this.ownerOxygenId);
        }
        first = false;
        if (!first) sb.append(", ");
        sb.append("canWrite:");
        sb.append(this.canWrite);
        first = false;
        if (!first) sb.append(", ");
        sb.append("canManage:");
        sb.append(this.canManage);
        // The closing parenthesis follows canManage, which gets no trailing separator.
        sb.append(")");
        return sb.toString();
    }

    /**
     * The body is empty, so no field is checked. read and write both call it, so any check added
     * here will apply in both directions.
     */
    public void validate() throws TException {
    }

    /**
     * Java serialization hook. Instead of default field serialization, the object is written as a
     * compact-protocol struct onto the object stream. A TException is wrapped in IOException, the
     * only checked exception writeObject may throw.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        try {
            write(new TCompactProtocol(new TIOStreamTransport(out)));
        } catch (TException te) {
            throw new IOException(te);
        }
    }

    /**
     * Counterpart of writeObject: reads the compact-protocol struct back through read and wraps
     * any TException in IOException.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        try {
            // deserialization skips field initializers, so the bit vector is created here
            __isset_bit_vector = new BitSet(1);
            // read fills only the fields present in the stream. Since write emits every primitive
            // and every non-null reference, the restored object holds the written values, with all
            // seven bits set.
            read(new TCompactProtocol(new TIOStreamTransport(in)));
        } catch (TException te) {
            throw new IOException(te);
        }
    }

    /**
     * Bit indices into __isset_bit_vector, one per primitive field in id order, from 0 to 6. They
     * must stay distinct, or two fields would share one presence flag.
     */
    private static final int __CREATEDTIMESTAMP_ISSET_ID = 0;
    private static final int __MODIFIEDTIMESTAMP_ISSET_ID = 1;
    private static final int __SIZEINBYTE_ISSET_ID = 2;
    private static final int __VERSIONID_ISSET_ID = 3;
    private static final int __DELETED_ISSET_ID = 4;
    private static final int __CANWRITE_ISSET_ID = 5;
    private static final int __CANMANAGE_ISSET_ID = 6;
    /**
     * Holds the seven presence bits indexed above. The initializer creates it for normal
     * construction, and readObject creates it again on deserialization.
     */
    private BitSet __isset_bit_vector = new BitSet(7);
}
