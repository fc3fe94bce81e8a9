/*
 * Holds one subscription record of ten fields, seven strings and three booleans, and moves it to
 * and from Thrift protocols. A string field counts as set when it is non-null. The booleans keep
 * their presence in a three-bit BitSet. read() fills fields from a protocol until the STOP marker,
 * skipping unknown ids and mismatched types, and then calls validate(). write() calls validate(),
 * emits the non-null strings and all three booleans, and ends with a stop marker. Java
 * serialization goes through the same read/write pair using the compact protocol, and the nested
 * _Fields enum lets generic code reach each field by id or name.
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
 * Implementing TBase lets generic Thrift code read, write, copy and compare instances through the
 * _Fields keys, without knowing the concrete getters.
 */
public class ApiSpaceSubscription implements TBase<ApiSpaceSubscription, ApiSpaceSubscription._Fields>, Serializable, Cloneable {
	/**
	 * Only the name of this descriptor matters here: it is handed to writeStructBegin.
	 */
	private static final TStruct STRUCT_DESC = new TStruct("ApiSpaceSubscription");

	/**
	 * The second argument is the Thrift wire type, and the third
	 * is the field id. Ids and types must stay in step with the read() switch and with _Fields.
	 * Changing them breaks exchange with peers that use the existing numbering.
	 */
	private static final TField OID_FIELD_DESC = new TField("oid", TType.STRING,
			(short) 1);
	private static final TField OXYGEN_ID_FIELD_DESC = new TField("oxygenId",
			TType.STRING, (short) 2);
	private static final TField DISPLAY_NAME_FIELD_DESC = new TField(
			"displayName", TType.STRING, (short) 3);
	private static final TField EMAIL_FIELD_DESC = new TField("email",
			TType.STRING, (short) 4);
	private static final TField SPACE_OID_FIELD_DESC = new TField("spaceOid",
			TType.STRING, (short) 5);
	private static final TField REPOSITORY_NODE_ID_FIELD_DESC = new TField(
			"repositoryNodeId", TType.STRING, (short) 6);
	private static final TField CAN_WRITE_FIELD_DESC = new TField("canWrite",
			TType.BOOL, (short) 7);
	private static final TField CAN_MANAGE_FIELD_DESC = new TField("canManage",
			TType.BOOL, (short) 8);
	private static final TField IS_OWNER_FIELD_DESC = new TField("isOwner",
			TType.BOOL, (short) 9);
	private static final TField SPACE_NAME_FIELD_DESC = new TField("spaceName",
			TType.STRING, (short) 10);
	/**
	 * Each of the seven string fields uses null to mean unset, so no separate presence flag exists
	 * for them.
	 */
	private String oid;
	private String oxygenId;
	private String displayName;
	private String email;
	private String spaceOid;
	private String repositoryNodeId;
	/**
	 * A primitive boolean cannot be null, so presence for canWrite, canManage and isOwner is
	 * tracked in __isset_bit_vector. The value and its bit change independently.
	 */
	private boolean canWrite;
	private boolean canManage;
	private boolean isOwner;
	private String spaceName;
	/**
	 * Bit 0 is canWrite, bit 1 is canManage and bit 2 is isOwner. The constructor size 3 is only
	 * an initial capacity hint.
	 */
	private BitSet __isset_bit_vector = new BitSet(3);

	public String getOid() {
		return this.oid;
	}

	/**
	 * Passing null here has the same effect as unsetOid(), because isSetOid() only tests for null.
	 */
	public void setOid(String oid) {
		this.oid = oid;
	}

	public void unsetOid() {
		this.oid = null;
	}
	public boolean isSetOid() {
		return this.oid != null;
	}

	/**
	 * Passing true does nothing, because a string's presence follows from its value. Only false
	 * has an effect, and it clears the field to null.
	 */
	public void setOidIsSet(boolean _oid) {
		if (!_oid)
			this.oid = null;
	}

	public String getOxygenId() {
		return this.oxygenId;
	}

	public void setOxygenId(String oxygenId) {
		this.oxygenId = oxygenId;
	}

	public void unsetOxygenId() {
		this.oxygenId = null;
	}

	public boolean isSetOxygenId() {
		return this.oxygenId != null;
	}

	public void setOxygenIdIsSet(boolean _oxygenId) {
		if (!_oxygenId)
			this.oxygenId = null;
	}

	public String getDisplayName() {
		return this.displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void unsetDisplayName() {
		this.displayName = null;
	}

	public boolean isSetDisplayName() {
		return this.displayName != null;
	}

	public void setDisplayNameIsSet(boolean _displayName) {
		if (!_displayName)
			this.displayName = null;
	}

	public String getEmail() {
		return this.email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void unsetEmail() {
		this.email = null;
	}

	public boolean isSetEmail() {
		return this.email != null;
	}

	public void setEmailIsSet(boolean _email) {
		if (!_email)
			this.email = null;
	}

	public String getSpaceOid() {
		return this.spaceOid;
	}

	public void setSpaceOid(String spaceOid) {
		this.spaceOid = spaceOid;
	}

	public void unsetSpaceOid() {
		this.spaceOid = null;
	}

	public boolean isSetSpaceOid() {
		return this.spaceOid != null;
	}

	public void setSpaceOidIsSet(boolean _spaceOid) {
		if (!_spaceOid)
			this.spaceOid = null;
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

	public boolean isSetRepositoryNodeId() {
		return this.repositoryNodeId != null;
	}

	public void setRepositoryNodeIdIsSet(boolean _repositoryNodeId) {
		if (!_repositoryNodeId)
			this.repositoryNodeId = null;
	}

	public boolean isCanWrite() {
		return this.canWrite;
	}

	/**
	 * Storing the value also sets bit 0. For example, setCanWrite(false) leaves isCanWrite() false
	 * while isSetCanWrite() becomes true.
	 */
	public void setCanWrite(boolean canWrite) {
		this.canWrite = canWrite;
		setCanWriteIsSet(true);
	}

	/**
	 * Only the presence bit is cleared. canWrite keeps its old value, so isCanWrite() may still
	 * return true after this call.
	 */
	public void unsetCanWrite() {
		this.__isset_bit_vector.clear(0);
	}

	public boolean isSetCanWrite() {
		return this.__isset_bit_vector.get(0);
	}

	public void setCanWriteIsSet(boolean _canWrite) {
		this.__isset_bit_vector.set(0, _canWrite);
	}

	public boolean isCanManage() {
		return this.canManage;
	}

	public void setCanManage(boolean canManage) {
		this.canManage = canManage;
		setCanManageIsSet(true);
	}

	public void unsetCanManage() {
		this.__isset_bit_vector.clear(1);
	}

	public boolean isSetCanManage() {
		return this.__isset_bit_vector.get(1);
	}

	public void setCanManageIsSet(boolean _canManage) {
		this.__isset_bit_vector.set(1, _canManage);
	}

	public boolean isIsOwner() {
		return this.isOwner;
	}

	public void setIsOwner(boolean isOwner) {
		this.isOwner = isOwner;
		setIsOwnerIsSet(true);
	}

	public void unsetIsOwner() {
		this.__isset_bit_vector.clear(2);
	}

	public boolean isSetIsOwner() {
		return this.__isset_bit_vector.get(2);
	}

	public void setIsOwnerIsSet(boolean _isOwner) {
		this.__isset_bit_vector.set(2, _isOwner);
	}

	public String getSpaceName() {
		return this.spaceName;
	}

	public void setSpaceName(String spaceName) {
		this.spaceName = spaceName;
	}

	public void unsetSpaceName() {
		this.spaceName = null;
	}

	public boolean isSetSpaceName() {
		return this.spaceName != null;
	}

	public void setSpaceNameIsSet(boolean _spaceName) {
		if (!_spaceName)
			this.spaceName = null;
	}

	/**
	 * Filled once in the static block near the end of the class, and exposed there as an
	 * unmodifiable map.
	 */
	public static final Map<_Fields, FieldMetaData> metaDataMap;

	public ApiSpaceSubscription() {
	}

	/**
	 * The presence bits are replaced by the other object's bits, and string references are shared.
	 * Strings are immutable, so sharing them cannot couple the two objects. The three booleans are
	 * copied whether or not their bits are set.
	 */
	public ApiSpaceSubscription(ApiSpaceSubscription other) {
		this.__isset_bit_vector.clear();
		this.__isset_bit_vector.or(other.__isset_bit_vector);
		if (other.isSetOid()) {
			this.oid = other.oid;
		}
		if (other.isSetOxygenId()) {
			this.oxygenId = other.oxygenId;
		}
		if (other.isSetDisplayName()) {
			this.displayName = other.displayName;
		}
		if (other.isSetEmail()) {
			this.email = other.email;
		}
		if (other.isSetSpaceOid()) {
			this.spaceOid = other.spaceOid;
		}
		if (other.isSetRepositoryNodeId()) {
			this.repositoryNodeId = other.repositoryNodeId;
		}
		this.canWrite = other.canWrite;
		this.canManage = other.canManage;
		this.isOwner = other.isOwner;
		if (other.isSetSpaceName())
			this.spaceName = other.spaceName;
	}

	/**
	 * Each of the three booleans is marked set, even when false. A null string argument simply
	 * leaves that field unset.
	 */
	public ApiSpaceSubscription(String oid, String oxygenId,
			String displayName, String email, String spaceOid,
			String repositoryNodeId, boolean canWrite, boolean canManage,
			boolean isOwner, String spaceName) {
		this();
		this.oid = oid;
		this.oxygenId = oxygenId;
		this.displayName = displayName;
		this.email = email;
		this.spaceOid = spaceOid;
		this.repositoryNodeId = repositoryNodeId;
		this.canWrite = canWrite;
		setCanWriteIsSet(true);
		this.canManage = canManage;
		setCanManageIsSet(true);
		this.isOwner = isOwner;
		setIsOwnerIsSet(true);
		this.spaceName = spaceName;
	}

	/**
	 * Delegates to the copy constructor, so the copy has the same presence bits and values as this
	 * object.
	 */
	public ApiSpaceSubscription deepCopy() {
		return new ApiSpaceSubscription(this);
	}

	/**
	 * Every string is nulled, and every boolean has its bit cleared and its value reset to false.
	 * After this call, isSet returns false for all ten fields.
	 */
	public void clear() {
		this.oid = null;
		this.oxygenId = null;
		this.displayName = null;
		this.email = null;
		this.spaceOid = null;
		this.repositoryNodeId = null;
		setCanWriteIsSet(false);
		this.canWrite = false;
		setCanManageIsSet(false);
		this.canManage = false;
		setIsOwnerIsSet(false);
		this.isOwner = false;
		this.spaceName = null;
	}

	/**
	 * A null value unsets the field. Any other value is cast to String, or to Boolean for the
	 * three flags, so a value of the wrong type throws ClassCastException. Switching on a null
	 * field throws NullPointerException.
	 */
	public void setFieldValue(_Fields field, Object value) {
		switch (field) {
		case OID:
			if (value == null)
				unsetOid();
			else {
				setOid((String) value);
			}
			break;
		case OXYGEN_ID:
			if (value == null)
				unsetOxygenId();
			else {
				setOxygenId((String) value);
			}
			break;
		case DISPLAY_NAME:
			if (value == null)
				unsetDisplayName();
			else {
				setDisplayName((String) value);
			}
			break;
		case EMAIL:
			if (value == null)
				unsetEmail();
			else {
				setEmail((String) value);
			}
			break;
		case SPACE_OID:
			if (value == null)
				unsetSpaceOid();
			else {
				setSpaceOid((String) value);
			}
			break;
		case REPOSITORY_NODE_ID:
			if (value == null)
				unsetRepositoryNodeId();
			else {
				setRepositoryNodeId((String) value);
			}
			break;
		case CAN_WRITE:
			if (value == null)
				unsetCanWrite();
			else {
				setCanWrite(((Boolean) value).booleanValue());
			}
			break;
		case CAN_MANAGE:
			if (value == null)
				unsetCanManage();
			else {
				setCanManage(((Boolean) value).booleanValue());
			}
			break;
		case IS_OWNER:
			if (value == null)
				unsetIsOwner();
			else {
				setIsOwner(((Boolean) value).booleanValue());
			}
			break;
		case SPACE_NAME:
			if (value == null)
				unsetSpaceName();
			else
				setSpaceName((String) value);
			break;
		}
	}

	/**
	 * The booleans are boxed and returned whether or not their bit is set, so an unset canWrite
	 * reads back as false. Each of the ten constants has a case, so the final throw is not reached
	 * for a non-null field.
	 */
	public Object getFieldValue(_Fields field) {
		switch (field) {
		case OID:
			return getOid();
		case OXYGEN_ID:
			return getOxygenId();
		case DISPLAY_NAME:
			return getDisplayName();
		case EMAIL:
			return getEmail();
		case SPACE_OID:
			return getSpaceOid();
		case REPOSITORY_NODE_ID:
			return getRepositoryNodeId();
		case CAN_WRITE:
			return new Boolean(isCanWrite());
		case CAN_MANAGE:
			return new Boolean(isCanManage());
		case IS_OWNER:
			return new Boolean(isIsOwner());
		case SPACE_NAME:
			return getSpaceName();
		}
		throw new IllegalStateException();
	}

	/**
	 * A null field is rejected before the switch with IllegalArgumentException. Without this
	 * check, the switch itself would throw NullPointerException.
	 */
	public boolean isSet(_Fields field) {
		if (field == null) {
			throw new IllegalArgumentException();
		}

		switch (field) {
		case OID:
			return isSetOid();
		case OXYGEN_ID:
			return isSetOxygenId();
		case DISPLAY_NAME:
			return isSetDisplayName();
		case EMAIL:
			return isSetEmail();
		case SPACE_OID:
			return isSetSpaceOid();
		case REPOSITORY_NODE_ID:
			return isSetRepositoryNodeId();
		case CAN_WRITE:
			return isSetCanWrite();
		case CAN_MANAGE:
			return isSetCanManage();
		case IS_OWNER:
			return isSetIsOwner();
		case SPACE_NAME:
			return isSetSpaceName();
		}
		throw new IllegalStateException();
	}

	/**
	 * Anything that is not an ApiSpaceSubscription, including a subclass-unrelated object, yields
	 * false. The typed overload below does the field-by-field work.
	 */
	public boolean equals(Object that) {
		if (that == null)
			return false;
		if ((that instanceof ApiSpaceSubscription)) {
			return equals((ApiSpaceSubscription) that);
		}
		return false;
	}

	/**
	 * For each string, both unset counts as a match, one set and one unset returns false, and both
	 * set falls through to String.equals. The booleans are compared by value only.
	 */
	public boolean equals(ApiSpaceSubscription that) {
		if (that == null) {
			return false;
		}
		boolean this_present_oid = isSetOid();
		boolean that_present_oid = that.isSetOid();
		if ((this_present_oid) || (that_present_oid)) {
			if ((!this_present_oid) || (!that_present_oid))
				return false;
			if (!this.oid.equals(that.oid))
				return false;
		}
		boolean this_present_oxygenId = isSetOxygenId();
		boolean that_present_oxygenId = that.isSetOxygenId();
		if ((this_present_oxygenId) || (that_present_oxygenId)) {
			if ((!this_present_oxygenId) || (!that_present_oxygenId))
				return false;
			if (!this.oxygenId.equals(that.oxygenId)) {
				return false;
			}
		}
		boolean this_present_displayName = isSetDisplayName();
		boolean that_present_displayName = that.isSetDisplayName();
		if ((this_present_displayName) || (that_present_displayName)) {
			if ((!this_present_displayName) || (!that_present_displayName))
				return false;
			if (!this.displayName.equals(that.displayName)) {
				return false;
			}
		}
		boolean this_present_email = isSetEmail();
		boolean that_present_email = that.isSetEmail();
		if ((this_present_email) || (that_present_email)) {
			if ((!this_present_email) || (!that_present_email))
				return false;
			if (!this.email.equals(that.email)) {
				return false;
			}
		}
		boolean this_present_spaceOid = isSetSpaceOid();
		boolean that_present_spaceOid = that.isSetSpaceOid();
		if ((this_present_spaceOid) || (that_present_spaceOid)) {
			if ((!this_present_spaceOid) || (!that_present_spaceOid))
				return false;
			if (!this.spaceOid.equals(that.spaceOid)) {
				return false;
			}
		}
		boolean this_present_repositoryNodeId = isSetRepositoryNodeId();
		boolean that_present_repositoryNodeId = that.isSetRepositoryNodeId();
		if ((this_present_repositoryNodeId) || (that_present_repositoryNodeId)) {
			if ((!this_present_repositoryNodeId)
					|| (!that_present_repositoryNodeId))
				return false;
			if (!this.repositoryNodeId.equals(that.repositoryNodeId)) {
				return false;
			}
		}
		// The presence flags for the booleans are fixed at true, so the check reduces to comparing
		// values. An unset false and a set false therefore count as equal.
		boolean this_present_canWrite = true;
		boolean that_present_canWrite = true;
		if ((this_present_canWrite) || (that_present_canWrite)) {
			if ((!this_present_canWrite) || (!that_present_canWrite))
				return false;
			if (this.canWrite != that.canWrite) {
				return false;
			}
		}
		boolean this_present_canManage = true;
		boolean that_present_canManage = true;
		if ((this_present_canManage) || (that_present_canManage)) {
			if ((!this_present_canManage) || (!that_present_canManage))
				return false;
			if (this.canManage != that.canManage) {
				return false;
			}
		}
		boolean this_present_isOwner = true;
		boolean that_present_isOwner = true;
		if ((this_present_isOwner) || (that_present_isOwner)) {
			if ((!this_present_isOwner) || (!that_present_isOwner))
				return false;
			if (this.isOwner != that.isOwner) {
				return false;
			}
		}
		boolean this_present_spaceName = isSetSpaceName();
		boolean that_present_spaceName = that.isSetSpaceName();
		if ((this_present_spaceName) || (that_present_spaceName)) {
			if ((!this_present_spaceName) || (!that_present_spaceName))
				return false;
			if (!this.spaceName.equals(that.spaceName)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Every instance returns the same constant. This meets the equals contract, since equal
	 * objects share a hash, and hash-based collections then rely on equals alone to tell entries
	 * apart.
	 */
	public int hashCode() {
		return 0;
	}

	/**
	 * Instances of different classes are ordered by class name. Otherwise fields are compared in
	 * id order: presence first, where unset sorts before set because false is less than true, and
	 * then the value. For example, an unset oid against a set one returns a negative number.
	 * Unlike equals, the booleans here use their presence bits. A null other throws
	 * NullPointerException.
	 */
	public int compareTo(ApiSpaceSubscription other) {
		if (!getClass().equals(other.getClass())) {
			return getClass().getName().compareTo(other.getClass().getName());
		}

		int lastComparison = 0;
		ApiSpaceSubscription typedOther = other;

		// The presence check comes before the value check, so a value is only compared when both
		// sides have it set.
		lastComparison = Boolean.valueOf(isSetOid()).compareTo(
				Boolean.valueOf(typedOther.isSetOid()));
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetOid()) {
			lastComparison = TBaseHelper.compareTo(this.oid, typedOther.oid);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetOxygenId()).compareTo(
				Boolean.valueOf(typedOther.isSetOxygenId()));
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetOxygenId()) {
			lastComparison = TBaseHelper.compareTo(this.oxygenId,
					typedOther.oxygenId);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetDisplayName()).compareTo(
				Boolean.valueOf(typedOther.isSetDisplayName()));
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetDisplayName()) {
			lastComparison = TBaseHelper.compareTo(this.displayName,
					typedOther.displayName);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetEmail()).compareTo(
				Boolean.valueOf(typedOther.isSetEmail()));
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetEmail()) {
			lastComparison = TBaseHelper.compareTo(this.email, typedOther.email);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetSpaceOid()).compareTo(
				Boolean.valueOf(typedOther.isSetSpaceOid()));
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetSpaceOid()) {
			lastComparison = TBaseHelper.compareTo(this.spaceOid,
					typedOther.spaceOid);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetRepositoryNodeId()).compareTo(
				Boolean.valueOf(typedOther.isSetRepositoryNodeId()));
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetRepositoryNodeId()) {
			lastComparison = TBaseHelper.compareTo(this.repositoryNodeId,
					typedOther.repositoryNodeId);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetCanWrite()).compareTo(
				Boolean.valueOf(typedOther.isSetCanWrite()));
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetCanWrite()) {
			lastComparison = TBaseHelper.compareTo(this.canWrite,
					typedOther.canWrite);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetCanManage()).compareTo(
				Boolean.valueOf(typedOther.isSetCanManage()));
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetCanManage()) {
			lastComparison = TBaseHelper.compareTo(this.canManage,
					typedOther.canManage);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetIsOwner()).compareTo(
				Boolean.valueOf(typedOther.isSetIsOwner()));
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetIsOwner()) {
			lastComparison = TBaseHelper.compareTo(this.isOwner,
					typedOther.isOwner);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetSpaceName()).compareTo(
				Boolean.valueOf(typedOther.isSetSpaceName()));
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetSpaceName()) {
			lastComparison = TBaseHelper.compareTo(this.spaceName,
					typedOther.spaceName);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		return 0;
	}

	/**
	 * Returns null for any id outside 1 to 10.
	 */
	public _Fields fieldForId(int fieldId) {
		return _Fields.findByThriftId(fieldId);
	}

	/**
	 * Existing field values are not cleared first, so any field absent from the input keeps what
	 * it held before the call. Strings need no flag, and each boolean sets its bit as soon as it
	 * is read.
	 */
	public void read(TProtocol iprot) throws TException {
		TField __field;
		iprot.readStructBegin();
		while (true) {
			__field = iprot.readFieldBegin();
			// STOP is the marker written by writeFieldStop(), and it ends the field loop.
			if (__field.type == TType.STOP) {
				break;
			}
			// An id with an unexpected wire type, or an id not listed here, is skipped with
			// TProtocolUtil.skip. This keeps the stream aligned with whatever a newer or different
			// peer sends.
			switch (__field.id) {
			case 1:
				if (__field.type == TType.STRING) {
					this.oid = iprot.readString();
				} else
					TProtocolUtil.skip(iprot, __field.type);
				break;
			case 2:
				if (__field.type == TType.STRING) {
					this.oxygenId = iprot.readString();
				} else
					TProtocolUtil.skip(iprot, __field.type);
				break;
			case 3:
				if (__field.type == TType.STRING) {
					this.displayName = iprot.readString();
				} else
					TProtocolUtil.skip(iprot, __field.type);
				break;
			case 4:
				if (__field.type == TType.STRING) {
					this.email = iprot.readString();
				} else
					TProtocolUtil.skip(iprot, __field.type);
				break;
			case 5:
				if (__field.type == TType.STRING) {
					this.spaceOid = iprot.readString();
				} else
					TProtocolUtil.skip(iprot, __field.type);
				break;
			case 6:
				if (__field.type == TType.STRING) {
					this.repositoryNodeId = iprot.readString();
				} else
					TProtocolUtil.skip(iprot, __field.type);
				break;
			case 7:
				// The bit is set only after a successful BOOL read. A mismatched type leaves both
				// the value and the bit unchanged.
				if (__field.type == TType.BOOL) {
					this.canWrite = iprot.readBool();
					setCanWriteIsSet(true);
				} else
					TProtocolUtil.skip(iprot, __field.type);
				break;
			case 8:
				if (__field.type == TType.BOOL) {
					this.canManage = iprot.readBool();
					setCanManageIsSet(true);
				} else
					TProtocolUtil.skip(iprot, __field.type);
				break;
			case 9:
				if (__field.type == TType.BOOL) {
					this.isOwner = iprot.readBool();
					setIsOwnerIsSet(true);
				} else
					TProtocolUtil.skip(iprot, __field.type);
				break;
			case 10:
				if (__field.type == TType.STRING) {
					this.spaceName = iprot.readString();
				} else {
					TProtocolUtil.skip(iprot, __field.type);
				}

				break;
			default:
				TProtocolUtil.skip(iprot, __field.type);
			}
			// readFieldEnd runs for every field, including skipped ones, so protocols that track
			// nesting stay balanced.
			iprot.readFieldEnd();
		}
		iprot.readStructEnd();

		// validate() is empty, so a struct with every field absent is accepted.
		validate();
	}

	/**
	 * Null strings are left out, but the three booleans are always written, whatever their bits
	 * say. For example, a fresh object written and read back has isSetCanWrite() true with the
	 * value false.
	 */
	public void write(TProtocol oprot) throws TException {
		validate();

		oprot.writeStructBegin(STRUCT_DESC);
		if (this.oid != null) {
			oprot.writeFieldBegin(OID_FIELD_DESC);
			oprot.writeString(this.oid);
			oprot.writeFieldEnd();
		}
		if (this.oxygenId != null) {
			oprot.writeFieldBegin(OXYGEN_ID_FIELD_DESC);
			oprot.writeString(this.oxygenId);
			oprot.writeFieldEnd();
		}
		if (this.displayName != null) {
			oprot.writeFieldBegin(DISPLAY_NAME_FIELD_DESC);
			oprot.writeString(this.displayName);
			oprot.writeFieldEnd();
		}
		if (this.email != null) {
			oprot.writeFieldBegin(EMAIL_FIELD_DESC);
			oprot.writeString(this.email);
			oprot.writeFieldEnd();
		}
		if (this.spaceOid != null) {
			oprot.writeFieldBegin(SPACE_OID_FIELD_DESC);
			oprot.writeString(this.spaceOid);
			oprot.writeFieldEnd();
		}
		if (this.repositoryNodeId != null) {
			oprot.writeFieldBegin(REPOSITORY_NODE_ID_FIELD_DESC);
			oprot.writeString(this.repositoryNodeId);
			oprot.writeFieldEnd();
		}
		// These three booleans are written unconditionally, in id order 7, 8 and 9, between the
		// strings.
		oprot.writeFieldBegin(CAN_WRITE_FIELD_DESC);
		oprot.writeBool(this.canWrite);
		oprot.writeFieldEnd();

		oprot.writeFieldBegin(CAN_MANAGE_FIELD_DESC);
		oprot.writeBool(this.canManage);
		oprot.writeFieldEnd();

		oprot.writeFieldBegin(IS_OWNER_FIELD_DESC);
		oprot.writeBool(this.isOwner);
		oprot.writeFieldEnd();
		if (this.spaceName != null) {
			oprot.writeFieldBegin(SPACE_NAME_FIELD_DESC);
			oprot.writeString(this.spaceName);
			oprot.writeFieldEnd();
		}
		// Without this stop marker, read() on the other side would keep consuming bytes as further
		// fields.
		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}

	/**
	 * Every field is printed, with null strings shown as null. The booleans are printed whether or
	 * not their bit is set.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder("ApiSpaceSubscription(");
		boolean first = true;

		sb.append("oid:");
		if (this.oid == null)
			sb.append("null");
		else {
			sb.append(this.oid);
		}
		// first is set to false just before each test, so a comma separator always precedes every
		// field after oid.
		first = false;
		if (!first)
			sb.append(", ");
		sb.append("oxygenId:");
		if (this.oxygenId == null)
			sb.append("null");
		else {
			sb.append(this.oxygenId);
		}
		first = false;
		if (!first)
			sb.append(", ");
		sb.append("displayName:");
		if (this.displayName == null)
			sb.append("null");
		else {
			sb.append(this.displayName);
		}
		first = false;
		if (!first)
			sb.append(", ");
		sb.append("email:");
		if (this.email == null)
			sb.append("null");
		else {
			sb.append(this.email);
		}
		first = false;
		if (!first)
			sb.append(", ");
		sb.append("spaceOid:");
		if (this.spaceOid == null)
			sb.append("null");
		else {
			sb.append(this.spaceOid);
		}
		first = false;
		if (!first)
			sb.append(", ");
		sb.append("repositoryNodeId:");
		if (this.repositoryNodeId == null)
			sb.append("null");
		else {
			sb.append(this.repositoryNodeId);
		}
		first = false;
		if (!first)
			sb.append(", ");
		sb.append("canWrite:");
		sb.append(this.canWrite);
		first = false;
		if (!first)
			sb.append(", ");
		sb.append("canManage:");
		sb.append(this.canManage);
		first = false;
		if (!first)
			sb.append(", ");
		sb.append("isOwner:");
		sb.append(this.isOwner);
		first = false;
		if (!first)
			sb.append(", ");
		sb.append("spaceName:");
		if (this.spaceName == null)
			sb.append("null");
		else {
			sb.append(this.spaceName);
		}
		sb.append(")");
		return sb.toString();
	}

	/**
	 * No field is required, so there is nothing to check. Both read() and write() call this, so
	 * any rule added here applies in both directions.
	 */
	public void validate() throws TException {
	}

	/**
	 * Replaces default Java field serialization with the compact Thrift encoding of write(). Any
	 * TException is wrapped in IOException, as the serialization contract requires.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		try {
			write(new TCompactProtocol(new TIOStreamTransport(out)));
		} catch (TException te) {
			throw new IOException(te);
		}
	}

	/**
	 * Java deserialization does not run this class's field initializers, so __isset_bit_vector
	 * would be null. It is therefore recreated before read() sets bits in it. A BitSet grows on
	 * demand, so size 1 still holds bits 0 to 2.
	 */
	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		try {
			this.__isset_bit_vector = new BitSet(1);
			read(new TCompactProtocol(new TIOStreamTransport(in)));
		} catch (TException te) {
			throw new IOException(te);
		}
	}

	static {
		// In each entry, DEFAULT is the requirement level that is neither required nor
		// optional. The inner type repeats the wire type given in the field descriptors.
		Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
		tmpMap.put(_Fields.OID, new FieldMetaData("oid", TFieldRequirementType.DEFAULT,
				new FieldValueMetaData(TType.STRING)));
		tmpMap.put(_Fields.OXYGEN_ID, new FieldMetaData("oxygenId", TFieldRequirementType.DEFAULT,
				new FieldValueMetaData(TType.STRING)));
		tmpMap.put(_Fields.DISPLAY_NAME, new FieldMetaData("displayName",
				TFieldRequirementType.DEFAULT, new FieldValueMetaData(TType.STRING)));
		tmpMap.put(_Fields.EMAIL, new FieldMetaData("email", TFieldRequirementType.DEFAULT,
				new FieldValueMetaData(TType.STRING)));
		tmpMap.put(_Fields.SPACE_OID, new FieldMetaData("spaceOid", TFieldRequirementType.DEFAULT,
				new FieldValueMetaData(TType.STRING)));
		tmpMap.put(_Fields.REPOSITORY_NODE_ID, new FieldMetaData(
				"repositoryNodeId", TFieldRequirementType.DEFAULT, new FieldValueMetaData(TType.STRING)));
		tmpMap.put(_Fields.CAN_WRITE, new FieldMetaData("canWrite", TFieldRequirementType.DEFAULT,
				new FieldValueMetaData(TType.BOOL)));
		tmpMap.put(_Fields.CAN_MANAGE, new FieldMetaData("canManage", TFieldRequirementType.DEFAULT,
				new FieldValueMetaData(TType.BOOL)));
		tmpMap.put(_Fields.IS_OWNER, new FieldMetaData("isOwner", TFieldRequirementType.DEFAULT,
				new FieldValueMetaData(TType.BOOL)));
		tmpMap.put(_Fields.SPACE_NAME, new FieldMetaData("spaceName",
				TFieldRequirementType.DEFAULT, new FieldValueMetaData(TType.STRING)));
		// The map is wrapped as unmodifiable, so callers of the public metaDataMap field cannot
		// change it.
		metaDataMap = Collections.unmodifiableMap(tmpMap);

		// Registers the map with Thrift's global metadata registry, keyed by this class, so
		// generic tooling can look up the field types.
		FieldMetaData.addStructMetaDataMap(ApiSpaceSubscription.class,
				metaDataMap);
	}

	/**
	 * Each constant pairs a wire id with the field name. The ids must match the TField descriptors
	 * and the case labels in read().
	 */
	public static enum _Fields implements TFieldIdEnum {
		OID((short) 1, "oid"), OXYGEN_ID((short) 2, "oxygenId"), DISPLAY_NAME(
				(short) 3, "displayName"), EMAIL((short) 4, "email"), SPACE_OID(
				(short) 5, "spaceOid"), REPOSITORY_NODE_ID((short) 6,
				"repositoryNodeId"), CAN_WRITE((short) 7, "canWrite"), CAN_MANAGE(
				(short) 8, "canManage"), IS_OWNER((short) 9, "isOwner"), SPACE_NAME(
				(short) 10, "spaceName");

		/**
		 * Keyed by field name. It is filled by the static block at the end of the enum, which runs
		 * after all ten constants exist.
		 */
		private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();
		private final short _thriftId;
		private final String _fieldName;

		/**
		 * An explicit switch rather than a lookup table. Any id outside 1 to 10, for example 11 or
		 * 0, returns null.
		 */
		public static _Fields findByThriftId(int fieldId) {
			switch (fieldId) {
			case 1:
				return OID;
			case 2:
				return OXYGEN_ID;
			case 3:
				return DISPLAY_NAME;
			case 4:
				return EMAIL;
			case 5:
				return SPACE_OID;
			case 6:
				return REPOSITORY_NODE_ID;
			case 7:
				return CAN_WRITE;
			case 8:
				return CAN_MANAGE;
			case 9:
				return IS_OWNER;
			case 10:
				return SPACE_NAME;
			}
			return null;
		}

		/**
		 * Same lookup as findByThriftId, but an unknown id throws IllegalArgumentException naming
		 * that id instead of returning null.
		 */
		public static _Fields findByThriftIdOrThrow(int fieldId) {
			_Fields fields = findByThriftId(fieldId);
			if (fields == null) {
				throw new IllegalArgumentException("Field " + fieldId
						+ " doesn't exist!");
			}
			return fields;
		}

		/**
		 * The lookup is exact and case-sensitive, so "OID" does not find oid. An unknown or null
		 * name returns null.
		 */
		public static _Fields findByName(String name) {
			return byName.get(name);
		}

		private _Fields(short thriftId, String fieldName) {
			this._thriftId = thriftId;
			this._fieldName = fieldName;
		}

		public short getThriftFieldId() {
			return this._thriftId;
		}

		public String getFieldName() {
			return this._fieldName;
		}

		static {
			// Each constant is registered under its field name, such as "spaceName" for
			// SPACE_NAME. Two constants sharing a name would leave only the later one in the map.
			for (_Fields field : EnumSet.allOf(_Fields.class))
				byName.put(field.getFieldName(), field);
		}
	}
}
