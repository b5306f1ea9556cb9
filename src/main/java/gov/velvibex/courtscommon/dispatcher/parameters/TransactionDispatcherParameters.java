/*
 * Carries the inputs of a transaction dispatch on top of what TestingContainer holds: an ordered
 * list of transaction descriptors, an optional native SQL descriptor, a system descriptor and a
 * dirty-read flag. goNative reports whether a native descriptor is present, so a caller can choose
 * between the statement from getNativeStatementContainer and the descriptor list. getBaseVO finds
 * the value object behind the first descriptor. The descriptor list and the native descriptor are
 * created lazily, so their getters return null until a setter has run.
 */
package gov.velvibex.courtscommon.dispatcher.parameters;

import gov.velvibex.courtscommon.dataaccess.base.BaseVO;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.NativeDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.SearchDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.SystemDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.container.StatementContainer;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.test.TestingContainer;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.transaction.BatchInsertDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.transaction.BatchUpdateDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.transaction.DeleteDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.transaction.InsertDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.transaction.InsertSelectDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.transaction.SearchTransactionDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.transaction.TransactionDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.transaction.TruncateDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.transaction.UpdateDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.transaction.UpdateSelectDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.transaction.UpdateStatisticsDescriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains parameters to execute a transaction
 */
public class TransactionDispatcherParameters extends TestingContainer
{
	 /**
	  * Stays null until setTransactionDescriptors first runs, so getTransactionDescriptors and
	  * getBaseVO must not be used before then.
	  */
	 private  List<TransactionDescriptor> transactionDescriptors = null;
	 private NativeDescriptor nativeDescriptor;
	 private SystemDescriptor systemDescriptor;
	 private boolean isolationDirtyRead = false;

	public TransactionDispatcherParameters()
	{
		super();
	}

	/**
	 * @return the descriptors
	 */
	public List<TransactionDescriptor> getTransactionDescriptors()
	{
		// Returns the live list, not a copy, so changes the caller makes to it show up here;
		// returns null if nothing was added yet.
		return transactionDescriptors;
	}

	/**
	 * @param transactionDescriptors the descriptors to add
	 */
	public void setTransactionDescriptors(TransactionDescriptor... transactionDescriptors)
	{
		// Appends rather than replaces: calling with (a) and then with (b, c) leaves [a, b, c], in
		// call order. The list is created on the first call, even one with no arguments.
		if (this.transactionDescriptors == null)
		{
			this.transactionDescriptors = new ArrayList<TransactionDescriptor>();
		}
		for (TransactionDescriptor transactionDescriptor : transactionDescriptors)
		{
			this.transactionDescriptors.add(transactionDescriptor);
		}
	}

	public NativeDescriptor getNativeDescriptor()
	{
		return nativeDescriptor;
	}

	public void setNativeDescriptor(NativeDescriptor nativeDescriptor)
	{
		this.nativeDescriptor = nativeDescriptor;
	}

	public void setNativeDescriptor(String statement)
	{
		// An existing descriptor is kept and only its statement is set, so any other state it
		// holds stays in place; otherwise a new descriptor is built from the statement.
		if (nativeDescriptor == null)
		{
			nativeDescriptor = new NativeDescriptor(statement);
		}
		else
		{
			nativeDescriptor.setStatement(statement);
		}
	}

	public boolean goNative()
	{
		// The native path is chosen by the descriptor's presence alone; the statement text is not
		// checked here.
		if (nativeDescriptor != null)
		{
			return true;
		}
		return false;
	}

	public StatementContainer getNativeStatementContainer() throws Exception
	{
		// Needs a native descriptor to be set (goNative true). Its statement and question mark
		// container are wrapped in a new StatementContainer on each call.
		return new StatementContainer(nativeDescriptor.getStatement(), nativeDescriptor.getQuestionMarkContainer());
	}

	public BaseVO getBaseVO() throws Exception
	{
		// Only the first descriptor decides the result, and this throws if the list is null or
		// empty. The type checks run in this order and the first match wins.
		TransactionDescriptor transactionDescriptor = getTransactionDescriptors().get(0);
		if (transactionDescriptor instanceof InsertSelectDescriptor)
		{
			return ((InsertSelectDescriptor) transactionDescriptor).getInsertIntoTable().getBaseVO();
		}
		else if (transactionDescriptor instanceof InsertDescriptor)
		{
			return ((InsertDescriptor) transactionDescriptor).getInsertIntoTable().getBaseVO();
		}
		else if (transactionDescriptor instanceof BatchInsertDescriptor)
		{
			return ((BatchInsertDescriptor) transactionDescriptor).getInsertIntoTable().getBaseVO();
		}
		else if (transactionDescriptor instanceof BatchUpdateDescriptor)
		{
			return ((BatchUpdateDescriptor) transactionDescriptor).getUpdateTable().getBaseVO();
		}
		else if (transactionDescriptor instanceof UpdateDescriptor)
		{
			return ((UpdateDescriptor) transactionDescriptor).getUpdateTable().getBaseVO();
		}
		else if (transactionDescriptor instanceof UpdateSelectDescriptor)
		{
			return ((UpdateSelectDescriptor) transactionDescriptor).getUpdateTable().getBaseVO();
		}
		else if (transactionDescriptor instanceof UpdateStatisticsDescriptor)
		{
			return ((UpdateStatisticsDescriptor) transactionDescriptor).getStatisticsTable().getBaseVO();
		}
		else if (transactionDescriptor instanceof DeleteDescriptor)
		{
			return ((DeleteDescriptor) transactionDescriptor).getDeleteFromTable().getBaseVO();
		}
		else if (transactionDescriptor instanceof TruncateDescriptor)
		{
			return ((TruncateDescriptor) transactionDescriptor).getTruncateTable().getBaseVO();
		}
		else if (transactionDescriptor instanceof SearchTransactionDescriptor)
		{
			// A search reaches its value object through the nested search parameters, again taking
			// only the first search descriptor.
			return ((SearchTransactionDescriptor) transactionDescriptor).getSearchDispatcherParameters().getSearchDescriptors().get(0).getBaseVO();
		}
		// Any other descriptor type ends here, with its class name in the message.
		throw new Exception(".getBaseVO TransactionDispatcherParameters Exception: " + "Type not handled: " +
				transactionDescriptor.getClass().getName());
	}

	public SystemDescriptor getSystemDescriptor()
	{
		return systemDescriptor;
	}

	public void setSystemDescriptor(SystemDescriptor systemDescriptor)
	{
		this.systemDescriptor = systemDescriptor;
	}

	/**
	 * Whether the transaction should be performed as a dirty read.
	 */
	public boolean isolationDirtyRead()
	{
		return isolationDirtyRead;
	}

	public void setIsolationDirtyRead(boolean dirtyRead)
	{
		this.isolationDirtyRead = dirtyRead;
	}
}
