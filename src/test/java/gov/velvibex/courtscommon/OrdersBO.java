package gov.velvibex.courtscommon;

import gov.velvibex.courtscommon.dataaccess.base.BaseBO;

/** Test BO of the orders table. */
public class OrdersBO extends BaseBO {

    public OrdersBO() {
        super(new OrdersVO());
    }

    /** The form a native search builds for a table it was not given. */
    public OrdersBO(String source) {
        this();
    }

    private OrdersVO vo() { return (OrdersVO) getBaseVO(); }

    public OrdersBO setPersonId(Integer personId) { vo().setPersonId(personId); return this; }
    public OrdersBO setAmount(Double amount) { vo().setAmount(amount); return this; }
    public OrdersBO setStatus(String status) { vo().setStatus(status); return this; }
    public OrdersBO setOid(Integer oid) { vo().setOid(oid); return this; }
}
