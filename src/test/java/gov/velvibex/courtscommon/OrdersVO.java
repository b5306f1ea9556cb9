/*
 * Describes the orders table as four typed properties in the order person_id, amount, status, oid,
 * with the oid key added last. Each setter stores its value flagged SET_BY_USER under that
 * column's descriptor. It shares PersonVO's system descriptor and reads Db.props in the
 * constructor, so Db.create must run before one is built.
 */
package gov.velvibex.courtscommon;

import gov.velvibex.courtscommon.dataaccess.base.BaseVO;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.FieldDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.TableDescriptor;
import gov.velvibex.courtscommon.dataaccess.types.TypeDouble;
import gov.velvibex.courtscommon.dataaccess.types.TypeInteger;
import gov.velvibex.courtscommon.dataaccess.types.TypeString;

/** Test VO of the orders table; its key is the last property. */
public class OrdersVO extends BaseVO {

    public static final TableDescriptor TABLE = new TableDescriptor("orders", OrdersBO.class.getName());
    /**
     * The last argument is the property's index in the list the constructor builds; OID is 3
     * because the key is added last.
     */
    public static final FieldDescriptor PERSON_ID = new FieldDescriptor(TABLE, "person_id", "setPersonId", 0);
    public static final FieldDescriptor AMOUNT = new FieldDescriptor(TABLE, "amount", "setAmount", 1);
    public static final FieldDescriptor STATUS = new FieldDescriptor(TABLE, "status", "setStatus", 2);
    public static final FieldDescriptor OID = new FieldDescriptor(TABLE, "oid", "setOid", 3);

    public OrdersVO() {
        super(TABLE, PersonVO.system, Db.props);
        getPropertyList().add(new TypeInteger("person_id").setFieldDescriptor(PERSON_ID));
        getPropertyList().add(new TypeDouble("amount").setFieldDescriptor(AMOUNT));
        getPropertyList().add(new TypeString("status").setFieldDescriptor(STATUS));
        // The key comes last here, unlike in PersonVO; RowJobsTest updates an order by oid through
        // this layout.
        getPropertyList().add(new TypeInteger("oid").setFieldDescriptor(OID).setAsPrimaryKey());
    }

    public void setPersonId(Integer personId) { setPropertyListValue(SET_BY_USER, PERSON_ID, personId); }
    public void setAmount(Double amount) { setPropertyListValue(SET_BY_USER, AMOUNT, amount); }
    public void setStatus(String status) { setPropertyListValue(SET_BY_USER, STATUS, status); }
    public void setOid(Integer oid) { setPropertyListValue(SET_BY_USER, OID, oid); }
}
