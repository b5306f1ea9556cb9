/*
 * Builds the SQL text and bind-marker list for a search that may span several tables, returning
 * them together as a StatementContainer. The public entry point first checks for ready-made native
 * SQL. Otherwise it picks one of three modes: foreign-key descriptors (supplied, or derived from
 * field metadata), join descriptors, or a plain single-table find. It then walks the search
 * descriptors in order and fills one shared SqlBuilder and QuestionMarkContainer with select
 * fields, tables, where, group-by, having and order-by parts. Several helpers change the passed
 * descriptors and value objects in place, for example by setting table nicknames, aliases, fields
 * and find-bys.
 */
package gov.velvibex.courtscommon.util;

import gov.velvibex.courtscommon.constants.DatabaseType;
import gov.velvibex.courtscommon.dataaccess.base.BaseBO;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.FieldDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.FindDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.ForeignKeyDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.JoinDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.MultiOuterDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.NativeDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.SearchDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.SearchWrapDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.WhereCustomDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.WhereDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.WhereSelectDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.container.AliasMapContainer;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.container.QuestionMarkContainer;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.container.StatementContainer;
import gov.velvibex.courtscommon.dataaccess.base.helper.AliasHelper;
import gov.velvibex.courtscommon.dataaccess.base.helper.FieldTypeHelper;
import gov.velvibex.courtscommon.dataaccess.base.helper.ForeignKeyHelper;
import gov.velvibex.courtscommon.dataaccess.connection.DatabaseConnection;
import gov.velvibex.courtscommon.dataaccess.types.FieldType;
import gov.velvibex.courtscommon.dispatcher.parameters.SearchDispatcherParameters;
import gov.velvibex.courtscommon.dispatcher.worker.SqlBuilder;
import gov.velvibex.courtscommon.exception.NotSupportedException;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state of its own; every method is static and works only on the objects passed in,
 * though several of them change those objects.
 */
public class SearchDispatcherUtil
{	
	/**
	 * Tries three ways of getting a statement, in order: the nativeDescriptor argument, then a
	 * native statement already held by the parameters, then generated SQL. A null aliases list is
	 * rebuilt from the parameters. The specificFields varargs narrows the selected columns.
	 * Descriptor 0 is treated as the main search whose rows are returned.
	 */
	public static StatementContainer getSearchDispatcherStatement( NativeDescriptor nativeDescriptor, 
			SearchDispatcherParameters searchDispatcherParameters, List<AliasMapContainer> aliases, FieldDescriptor... specificFields ) throws Exception
	{		
		// A non-null native descriptor wins outright; its statement and markers are used unchanged
		// and nothing else is read.
		if ( nativeDescriptor != null )	return new StatementContainer( nativeDescriptor.getStatement(), nativeDescriptor.getQuestionMarkContainer() );
		
		if ( searchDispatcherParameters.goNative() )	return searchDispatcherParameters.getNativeStatementContainer();
		
		// Foreign keys are inferred only when the caller supplied neither foreign keys nor joins.
		// getForeignKeysFromMetadata returns null when it finds nothing, so a search with no
		// related tables ends up in simple mode.
		if ( !searchDispatcherParameters.hasForeignKeyDescriptors() && !searchDispatcherParameters.hasJoinDescriptors() )
		{
			searchDispatcherParameters.setForeignKeyDescriptors( getForeignKeysFromMetadata( searchDispatcherParameters ) );
		}
		
		boolean simpleSearch = false;
		
		// Reusing the caller's container lets markers added here build on any the caller already
		// registered. When there is none, a fresh one collects them instead.
		QuestionMarkContainer questionMarkContainer = ( searchDispatcherParameters.getQuestionMarkContainer() == null ) 
			? new QuestionMarkContainer() 
			: searchDispatcherParameters.getQuestionMarkContainer();
		questionMarkContainer.setAllowDuplicates( searchDispatcherParameters.allowDuplicateQuestionMarks() );	
		
		// The database type is read from the connection, so dialect-specific SQL follows the
		// active database rather than any single value object.
		SqlBuilder sqlBuilder = new SqlBuilder( DatabaseConnection.getDatabaseType() );
		sqlBuilder.getOperation().append( "select" );
		
		int numberOfSearchDescriptors = searchDispatcherParameters.getSearchDescriptors().size();
		
		// Aliases are computed once, before the loop, so every descriptor and join resolves names
		// against the same list.
		if ( aliases == null )
		{
			aliases = AliasHelper.getContainers( searchDispatcherParameters );
		}
		
		boolean addOrderBy = false;
		
		// Each pass adds one descriptor's part of the statement. The mode test is repeated on each
		// pass but gives the same answer every time, because the flags are not changed inside the
		// loop.
		for ( int i = 0; i < searchDispatcherParameters.getSearchDescriptors().size(); i++ )
		{			
			if ( searchDispatcherParameters.hasForeignKeyDescriptors() )
			{
				getForeignKeySearchSQL( i, sqlBuilder, searchDispatcherParameters, specificFields, aliases, questionMarkContainer );
				addOrderBy = true;
			}
			else if ( searchDispatcherParameters.hasJoinDescriptors() )
			{
				getJoinSearchSQL( i, sqlBuilder, searchDispatcherParameters, specificFields, aliases, questionMarkContainer );
				// In join mode this loop adds no ordinal or custom order-bys; getJoinSearchSQL adds
				// only the sort-descriptor order.
				addOrderBy = false;
			}
			else
			{
				// Simple mode adds nothing through the helpers; the sqlBuilder output is later
				// thrown away in favour of a find-all statement.
				simpleSearch = true;
				addOrderBy = true;
			}
			
			SearchDescriptor searchDescriptor = searchDispatcherParameters.getSearchDescriptors().get( i );

			/* ---------------------- Start Adding stuff to search after first search stuff has been searched ------------- */
	
			SqlUtil.addInto( searchDescriptor.getBaseVO(), sqlBuilder );
			
			// Index 0 maps to the default nickname "t1", index 1 to "t2", and so on.
			// SqlUtil.getTableNickname makes the final choice from the value object and the
			// descriptor count.
			String tableNickname = SqlUtil.getTableNickname( searchDescriptor.getBaseVO(), "t" + ( i + 1 ), numberOfSearchDescriptors );
			
			SearchDescriptor mainSearchDescriptor = searchDispatcherParameters.getSearchDescriptors().get( 0 );
			
			// Each descriptor's extra where terms are built against descriptor 0, the table whose
			// rows the search returns.
			SqlUtil.addWhereFromAddedTables( tableNickname, searchDescriptor, mainSearchDescriptor, questionMarkContainer, aliases, sqlBuilder  );
			
			// Add Group Bys after ...
			SqlUtil.getGroupByFromGroupByDescriptors( tableNickname, searchDescriptor.getBaseVO(), sqlBuilder );	
			SqlUtil.getGroupByFromGroupByOrdinalDescriptors( searchDescriptor.getBaseVO(), sqlBuilder );
			SqlUtil.getGroupByFromGroupByCustomDescriptors( searchDescriptor.getBaseVO(), sqlBuilder );
			
			SqlUtil.getHavingDescriptor( searchDescriptor.getBaseVO(), sqlBuilder );
			
			// Outside join mode, ordinal and custom order-bys are added for every descriptor on
			// top of the sort-descriptor order.
			if ( addOrderBy )
			{
				SqlUtil.getOrderByFromSortDescriptors( searchDispatcherParameters, searchDescriptor.getBaseVO(), sqlBuilder );
				SqlUtil.getOrderByFromSortOrdinalDescriptors( searchDescriptor.getBaseVO(), sqlBuilder );
				SqlUtil.getOrderByFromSortCustomDescriptors( searchDescriptor.getBaseVO(), sqlBuilder );
			}
		}
		
		// Markers produced by join clauses are kept apart from those gathered in the loop so the
		// two sets can be combined in a fixed order below.
		QuestionMarkContainer foreignKeyQuestionMarks = new QuestionMarkContainer();
		foreignKeyQuestionMarks.setAllowDuplicates( searchDispatcherParameters.allowDuplicateQuestionMarks() );	
		
		if ( searchDispatcherParameters.hasForeignKeyDescriptors() )
		{
			// Foreign-key conditions are appended only after the loop, so they follow every
			// find-by and where term the descriptors added.
			getSQLFromForeignKeyDescriptors( searchDispatcherParameters, sqlBuilder );
		}
		else if ( searchDispatcherParameters.hasJoinDescriptors() )
		{
			getSQLFromJoinDescriptors( searchDispatcherParameters, sqlBuilder, aliases, foreignKeyQuestionMarks );
		}

		// The join markers are passed to combine first and the loop's markers second. The
		// allow-duplicates flag is set again on the result so it matches the other two containers.
		QuestionMarkContainer combinedQuestionMarkContainer = QuestionMarkContainer.combine( foreignKeyQuestionMarks, questionMarkContainer );
		combinedQuestionMarkContainer.setAllowDuplicates( searchDispatcherParameters.allowDuplicateQuestionMarks() );	
		
		// The combined container is written back only when the caller supplied one, so the
		// caller's object sees the join markers as well.
		if ( searchDispatcherParameters.getQuestionMarkContainer() != null )
		{
			searchDispatcherParameters.setQuestionMarkContainer( combinedQuestionMarkContainer );
		}
		
		if ( simpleSearch ) // just do a normal FindAll
		{
			SearchDescriptor searchDescriptor = searchDispatcherParameters.getSearchDescriptors().get( 0 );		
	
			// Simple mode reads only descriptor 0; any later descriptors take no part in the
			// returned SQL.
			List<FieldType> fields = FieldTypeHelper.retrieveSpecificFields( searchDescriptor.getBaseVO(), specificFields );
			
			String tableNickname = SqlUtil.getTableNickname( searchDescriptor.getBaseVO(), "t1", numberOfSearchDescriptors );
			
			if ( searchDescriptor.getFindByOtherTables() != null )
			{	
				List<FindDescriptor> findByOtherTables = searchDescriptor.getFindByOtherTables();

				for ( FindDescriptor findbyOtherTableDescriptor : findByOtherTables )
				{
					// This adds each find-by from another table directly onto the main value
					// object, so the change remains after the call returns.
					searchDescriptor.getBaseVO().addFindBy( findbyOtherTableDescriptor );
				}
			}
			
			// Builds the whole statement afresh through SqlUtil, using the combined markers and
			// the main table nickname.
			StatementContainer statementContainer = SqlUtil.getFindAllStatement( null, tableNickname, searchDescriptor.getBaseVO(), 
					fields, combinedQuestionMarkContainer, aliases, true );
			
			if ( searchDispatcherParameters.hasSearchWrap() )
			{
				statementContainer.setStatement(  wrapSearchStatement( statementContainer.getStatement(), searchDispatcherParameters.getSearchWrapDescriptor() ) );
			}
			
			return statementContainer;
		}
		else
		{
			// In foreign-key and join modes the statement is whatever the builder assembled across
			// the loop and the final clauses.
			String statement = sqlBuilder.getSql();
			
			if ( searchDispatcherParameters.hasSearchWrap() )
			{
				statement = wrapSearchStatement( statement, searchDispatcherParameters.getSearchWrapDescriptor() );
			}
			
			return new StatementContainer( statement, combinedQuestionMarkContainer );
		}
	}
	
	/**
	 * Plain concatenation with no spaces added: before "A" and after "B" around "S" gives "ASB".
	 * The wrap descriptor must therefore carry its own spacing.
	 */
	private static String wrapSearchStatement( String statement, SearchWrapDescriptor searchWrapDescriptor )
	{
		return searchWrapDescriptor.getBefore() + statement + searchWrapDescriptor.getAfter();		
	}
	
	/**
	 * Adds one condition per foreign key to the shared where buffer, separating it with " and "
	 * from any text already there.
	 */
	private static void getSQLFromForeignKeyDescriptors( SearchDispatcherParameters searchDispatcherParameters, SqlBuilder sqlBuilder ) throws Exception
	{
		for ( ForeignKeyDescriptor foreignKeyDescriptor : searchDispatcherParameters.getForeignKeyDescriptors() )
		{
			if ( !TextUtil.isEmpty( sqlBuilder.getWhere().toString() ) )
			{
				sqlBuilder.getWhere().append( " and " );
			}
			sqlBuilder.getWhere().append( SqlUtil.getWhereFromForeignKeyDescriptor( foreignKeyDescriptor, searchDispatcherParameters.getSearchDescriptors() ) );
		}
	}
	
	/**
	 * Scans every descriptor's field metadata for foreign keys that link two tables in this
	 * search. It keeps each usable key once, after setting its aliases to the ones this search
	 * uses.
	 */
	private static List<ForeignKeyDescriptor> getForeignKeysFromMetadata( SearchDispatcherParameters searchDispatcherParameters ) throws Exception
	{		
		List<ForeignKeyDescriptor> foreignKeyDescriptors = new ArrayList<ForeignKeyDescriptor>();
		// The table names of all descriptors, in descriptor order; only keys whose foreign-key
		// table is in this list can relate two searched tables.
		List<String> fkTables = new ArrayList<String>();
		
		for ( SearchDescriptor searchDescriptor : searchDispatcherParameters.getSearchDescriptors() )
		{
			fkTables.add( searchDescriptor.getTableName() );
		}
		
		// Descriptor 0's table is the primary one. Keys whose foreign-key side is that table are
		// skipped.
		String primaryTableName = searchDispatcherParameters.getSearchDescriptors().get( 0 ).getTableName();
		
		for ( SearchDescriptor searchDescriptor : searchDispatcherParameters.getSearchDescriptors() )
		{
			List<FieldType> fields = searchDescriptor.getBaseVO().getPropertyList();
			
			for ( FieldType fieldType : fields )
			{
				if ( fieldType.hasForeignKeys() )
				{
					for ( ForeignKeyDescriptor fk : (List<ForeignKeyDescriptor>) fieldType.getForeignKeyDescriptors() )
					{
						// Example: with tables A (index 0) and B (index 1), a key whose
						// foreign-key table is B and whose primary-key table is A passes. A key
						// whose foreign-key table is A does not. The list check uses exact equals,
						// while the primary check ignores case.
						if ( fkTables.contains( fk.getFkTableName() ) && !fk.getFkTableName().equalsIgnoreCase( primaryTableName ) ) //not the one this search will return
						{
							// The key object taken from the field metadata is changed in place
							// here and is also the object stored in the result.
							fk = fixTableAlias( fk, searchDispatcherParameters );
							
							boolean addFk = true;
							
							// A key whose two sides end up with the same alias would compare a
							// table with itself, so it is dropped.
							if ( fk.getTableAndFieldDescriptor1().getTableAlias().equals( fk.getTableAndFieldDescriptor2().getTableAlias() ) )
							{
								addFk = false;
							}
							
							// ForeignKeyHelper.contains keeps a key shared by several fields from
							// producing the same condition twice.
							if ( foreignKeyDescriptors.size() > 0 && ForeignKeyHelper.contains( foreignKeyDescriptors, fk ) )
							{
								addFk = false;
							}
							
							if ( addFk )
							{
								foreignKeyDescriptors.add( fk );
							}
						}						
					}
				}
			}
		}
		
		// Returns null instead of an empty list; the caller relies on that to fall through to
		// simple mode.
		if ( foreignKeyDescriptors.size() == 0 ) 	return null;
		else	return foreignKeyDescriptors;
	}
	
	/**
	 * Sets the key's foreign-key and primary-key aliases to the nickname of whichever descriptor
	 * holds the matching table. It returns the same object it was given.
	 */
	private static ForeignKeyDescriptor fixTableAlias( ForeignKeyDescriptor fk, SearchDispatcherParameters searchDispatcherParameters )
	{
		for ( int i = 0; i < searchDispatcherParameters.getSearchDescriptors().size(); i++ )
		{
			SearchDescriptor searchDescriptor = searchDispatcherParameters.getSearchDescriptors().get( i );
			String tableName = searchDescriptor.getBaseVO().getTableDescriptor().getTableName();
			// The default alias follows descriptor position, "t1" for index 0, matching the
			// nicknames used in the main loop. A non-empty alias on the table descriptor overrides
			// it.
			String tableAlias = "t" + ( i + 1 );
			
			if ( searchDescriptor.getBaseVO().getTableDescriptor() != null && 
					!TextUtil.isEmpty( searchDescriptor.getBaseVO().getTableDescriptor().getTableAlias() ) )
			{
				tableAlias = searchDescriptor.getBaseVO().getTableDescriptor().getTableAlias();
			}
			
			// Table names are compared with exact equals. If the same table appears under two
			// descriptors, the later index's alias is the one kept.
			if ( tableName.equals( fk.getFkTableName() ) )
			{
				fk.setFkTableAlias( tableAlias );
			}
			
			if ( tableName.equals( fk.getPkTableName() ) )
			{
				fk.setPkTableAlias( tableAlias );
			}
		}
		return fk;
		
	}
	
	/**
	 * Appends one rendered join per join descriptor to the builder's joins buffer. Markers go to
	 * the separate container passed in, not the main one.
	 */
	private static void getSQLFromJoinDescriptors( SearchDispatcherParameters searchDispatcherParameters, 
			SqlBuilder sqlBuilder, List<AliasMapContainer> aliases, QuestionMarkContainer questionMarkContainer ) throws Exception
	{
		for ( JoinDescriptor joinDescriptor : searchDispatcherParameters.getJoinDescriptors() )
		{
			sqlBuilder.getJoins().append( 	
				SqlUtil.getWhereFromJoinDescriptor( 
						joinDescriptor, searchDispatcherParameters.getSearchDescriptors(), aliases, questionMarkContainer ) );
		}
	}
	
	/**
	 * Adds descriptor i's part of a foreign-key search: limit, offset, distinct or unique,
	 * selected fields, a comma-separated FROM entry, find-bys, where terms and sort order. It also
	 * stores the descriptor's nickname on it.
	 */
	private static void getForeignKeySearchSQL( int i, SqlBuilder sqlBuilder, 
		SearchDispatcherParameters searchDispatcherParameters, FieldDescriptor[] specificFields, List<AliasMapContainer> aliases,
		QuestionMarkContainer questionMarkContainer ) throws Exception
	{
		SearchDescriptor searchDescriptor = searchDispatcherParameters.getSearchDescriptors().get( i );
		
		int numberOfSearchDescriptors = searchDispatcherParameters.getSearchDescriptors().size();

		String tableNickname = SqlUtil.getTableNickname( searchDescriptor.getBaseVO(), "t" + ( i + 1 ), numberOfSearchDescriptors );
		// The nickname is kept on the descriptor so later steps can refer to this table by the
		// same name.
		searchDescriptor.setTableNickname( tableNickname );
		
		// Apply LIMIT and OFFSET if a value has been set
		if ( searchDescriptor.getBaseVO().getLimit() > 0 && TextUtil.isEmpty( sqlBuilder.getLimit().toString() ) )
		{
			// Only the first descriptor with a positive limit sets it; later ones are ignored once
			// the buffer holds text. With a limit of 50, the dialect's limit keyword is followed
			// directly by "50".
			sqlBuilder.getLimit().append( SqlDialectDifferencesUtil.getLimitSql() + searchDescriptor.getBaseVO().getLimit() );
		}
		
		if ( searchDescriptor.getBaseVO().getOffset() > 0 && TextUtil.isEmpty( sqlBuilder.getOffset().toString() ) )
		{
			sqlBuilder.getOffset().append( SqlDialectDifferencesUtil.getOffsetSql() + searchDescriptor.getBaseVO().getOffset() );
		}
		
		if ( searchDescriptor.getBaseVO().getDistinct() && TextUtil.isEmpty( sqlBuilder.getDistinct().toString() ) )
		{
			// distinct and unique share one buffer, so the first descriptor that asks for either
			// sets it for the whole query.
			sqlBuilder.getDistinct().append( "distinct" );
		}
		
		// unique renders through the distinct keyword, so it is added only while that is empty.
		if ( searchDescriptor.getBaseVO().getUnique() && TextUtil.isEmpty( sqlBuilder.getDistinct().toString() ) )
		{
			if ( DatabaseType.SQ_LITE.equals( searchDescriptor.getBaseVO().getDatabaseType() ) )
			{
				throw new NotSupportedException( "UNIQUE not supported by SQLite...  use DISTINCT instead" );
			}
			
			sqlBuilder.getDistinct().append( "unique" );
		}		
		
		/* ---------------------- Start Adding stuff to the SQL ------------------------------*/

		// Add specific Fields or all Fields
		if ( i > 0 ) //add the main search's fields that belong to this table
		{
			// For every later descriptor, fields listed on descriptor 0 whose table name matches
			// this descriptor's table (ignoring case) are added to this descriptor's value object.
			// They are then selected with this table's nickname.
			if ( searchDispatcherParameters.getSearchDescriptors().get( 0 ).getBaseVO().getFields() != null )
			{
				for ( FieldDescriptor field : searchDispatcherParameters.getSearchDescriptors().get( 0 ).getBaseVO().getFields() )
				{					
					if ( field.getTableName().equalsIgnoreCase( searchDescriptor.getBaseVO().getTableDescriptor().getTableName() ) )
					{
						searchDescriptor.getBaseVO().addFields( field );
					}
				}
			}
		}
		
		List<FieldType> fields = FieldTypeHelper.retrieveSpecificFields( searchDescriptor.getBaseVO(), specificFields );
		
		// Markers for any bound values in the select list go into the main container, before those
		// of the where terms added below.
		String includedFields = SqlUtil.getFields( searchDescriptor.getBaseVO(), tableNickname, fields, sqlBuilder, questionMarkContainer );
		
		if ( !TextUtil.isEmpty( includedFields ) )
		{
			sqlBuilder.addFields( includedFields );
		}
		
		// Add Tables	
		if ( !TextUtil.isEmpty( sqlBuilder.getTables().toString() ) )
		{
			sqlBuilder.getTables().append( "," );
		}
		
		// A FROM entry is the linked-server prefix, the table name, a space and the nickname. An
		// outer descriptor is wrapped as outer(...), which SQLite rejects.
		String tableName = searchDescriptor.getLinkedServerDescription() + searchDescriptor.getTableName() + " " + tableNickname;
		
		if (  searchDescriptor.getBaseVO().getOuter() )
		{
			if ( DatabaseType.SQ_LITE.equals( searchDescriptor.getBaseVO().getDatabaseType() ) )
			{
				throw new NotSupportedException( "RIGHT and FULL OUTER JOIN are not currently supported by SQLite." );
			}
			
			tableName = 	"outer(" + 	tableName + ")";
		}
		
		MultiOuterDescriptor multiOuterDescriptor = searchDispatcherParameters.getMultiOuterDescriptor();
		
		if ( multiOuterDescriptor != null )
		{
			if ( DatabaseType.SQ_LITE.equals( searchDescriptor.getBaseVO().getDatabaseType() ) )
			{
				throw new NotSupportedException( "RIGHT and FULL OUTER JOIN are not currently supported by SQLite." );
			}
			
			// One multi-outer group opens before the table matching its first business object and
			// closes after the table matching its last. For example, with A, B and C and a group
			// of B and C, the result is "A t1,outer(B t2,C t3)". Names are compared ignoring case.
			if ( multiOuterDescriptor.getBaseBOs().get( 0 ).getBaseVO().getTableDescriptor().getTableName().equalsIgnoreCase( searchDescriptor.getTableName() ) )
			{
				sqlBuilder.getTables().append( "outer(" );
			}
		}
			
		sqlBuilder.getTables().append( tableName );
		
		if ( multiOuterDescriptor != null )
		{
			if ( multiOuterDescriptor.getBaseBOs().get( multiOuterDescriptor.getBaseBOs().size() - 1 ).getBaseVO().getTableDescriptor().getTableName().equalsIgnoreCase( searchDescriptor.getTableName() ) )
			{
				sqlBuilder.getTables().append( ")" );
			}
		}

		// Add Findbys
		List<FindDescriptor> findBy = searchDescriptor.getFindBy();
		
		if ( findBy != null && findBy.size() > 0 )
		{			
			if ( !TextUtil.isEmpty( sqlBuilder.getWhere().toString() ) )
			{
				sqlBuilder.getWhere().append( " and " );
			}
			sqlBuilder.getWhere().append( SqlUtil.getWhereFromFindDescriptors( tableNickname, searchDescriptor.getBaseVO(), questionMarkContainer, aliases, false ) );
		}
		
		// Add Where Clauses
		List<WhereDescriptor> whereDescriptors = searchDescriptor.getBaseVO().getWhereDescriptors(); 
		
		if ( whereDescriptors != null && whereDescriptors.size() > 0 )		// a where clause exists
		{
			for ( int j = 0; j < whereDescriptors.size(); j++ )			
			{
				// The separator is " and " only when the where buffer already has text; otherwise
				// a single space is used.
				String and = !TextUtil.isEmpty( sqlBuilder.getWhere().toString() ) ? " and " : " " ;
				
				if ( whereDescriptors.get( j ) instanceof WhereSelectDescriptor ) // it is a where select
				{
					WhereSelectDescriptor whereSelectDescriptor = (WhereSelectDescriptor) whereDescriptors.get( j );
					sqlBuilder.getWhere().append( and + SqlUtil.getSqlFromWhereSelectDescriptor( tableNickname, whereSelectDescriptor, aliases, questionMarkContainer ) );																									
				}
				else	// it is a where custom
				{
					// Any where descriptor that is not a WhereSelectDescriptor is treated as a
					// WhereCustomDescriptor.
					WhereCustomDescriptor whereCustomDescriptor = (WhereCustomDescriptor) whereDescriptors.get( j );
					sqlBuilder.getWhere().append( and + SqlUtil.getSqlFromWhereCustomDescriptor( whereCustomDescriptor, questionMarkContainer ) );						
				}						
			}
		}
		
		// Include Order By from this search	
		SqlUtil.getOrderByFromSortDescriptors( searchDispatcherParameters, searchDescriptor.getBaseVO(), sqlBuilder );
	}
	
	/**
	 * Like getForeignKeySearchSQL, but only the first descriptor gets a FROM entry and where
	 * descriptors are not read. Main-search fields are not copied onto later tables.
	 */
	private static void getJoinSearchSQL( int i, SqlBuilder sqlBuilder, 
		SearchDispatcherParameters searchDispatcherParameters, FieldDescriptor[] specificFields, List<AliasMapContainer> aliases,
		QuestionMarkContainer questionMarkContainer ) throws Exception
	{
		SearchDescriptor searchDescriptor = searchDispatcherParameters.getSearchDescriptors().get( i );
		
		int numberOfSearchDescriptors = searchDispatcherParameters.getSearchDescriptors().size();

		String tableNickname = SqlUtil.getTableNickname( searchDescriptor.getBaseVO(), "t" + ( i + 1 ), numberOfSearchDescriptors );
		searchDescriptor.setTableNickname( tableNickname );
		
		// Apply LIMIT and OFFSET if a value has been set
		if ( searchDescriptor.getBaseVO().getLimit() > 0 && TextUtil.isEmpty( sqlBuilder.getLimit().toString() ) )
		{
			// Limit, offset, distinct and unique follow the same first-setter-wins rule as in
			// foreign-key mode.
			sqlBuilder.getLimit().append( SqlDialectDifferencesUtil.getLimitSql() + searchDescriptor.getBaseVO().getLimit() );
		}
		
		if ( searchDescriptor.getBaseVO().getOffset() > 0 && TextUtil.isEmpty( sqlBuilder.getOffset().toString() ) )
		{
			sqlBuilder.getOffset().append( SqlDialectDifferencesUtil.getOffsetSql() + searchDescriptor.getBaseVO().getOffset() );
		}
		
		if ( searchDescriptor.getBaseVO().getDistinct() && TextUtil.isEmpty( sqlBuilder.getDistinct().toString() ) )
		{
			sqlBuilder.getDistinct().append( "distinct" );
		}
		
		// unique renders through the distinct keyword, so it is added only while that is empty.
		if ( searchDescriptor.getBaseVO().getUnique() && TextUtil.isEmpty( sqlBuilder.getDistinct().toString() ) )
		{
			if ( DatabaseType.SQ_LITE.equals( searchDescriptor.getBaseVO().getDatabaseType() ) )
			{
				throw new NotSupportedException( "UNIQUE not supported by SQLite...  use DISTINCT instead" );
			}
			
			sqlBuilder.getDistinct().append( "unique" );
		}
		
		/* ---------------------- Start Adding stuff to the SQL ------------------------------*/

		// Add specific Fields or all Fields	
		List<FieldType> fields = FieldTypeHelper.retrieveSpecificFields(searchDescriptor.getBaseVO(), specificFields);
		
		String includedFields = SqlUtil.getFields( searchDescriptor.getBaseVO(), tableNickname, fields, sqlBuilder, questionMarkContainer );
		
		if ( !TextUtil.isEmpty( includedFields ) )
		{
			sqlBuilder.addFields( includedFields );
		}
		
		// Add Tables			
		if ( TextUtil.isEmpty( sqlBuilder.getTables().toString() ) )
		{		
			// Only the table that finds the buffer empty, normally descriptor 0, is added here. In
			// join mode the only other table text this class adds is in the joins buffer filled by
			// getSQLFromJoinDescriptors.
			sqlBuilder.addTable( searchDescriptor.getLinkedServerDescription() + searchDescriptor.getTableName(), tableNickname );
		}
		
		// Add Findbys
		List<FindDescriptor> findBy = searchDescriptor.getFindBy();
		if ( findBy != null && findBy.size() > 0 )
		{			
			if ( !TextUtil.isEmpty( sqlBuilder.getWhere().toString() ) )
			{
				sqlBuilder.getWhere().append( " and " );
			}
			// Find-by conditions use this descriptor's nickname and go into the main marker
			// container, as they do in foreign-key mode.
			sqlBuilder.getWhere().append( SqlUtil.getWhereFromFindDescriptors( tableNickname, searchDescriptor.getBaseVO(), questionMarkContainer, aliases, false ) );
		}
		
		// Include Order By from this search	
		SqlUtil.getOrderByFromSortDescriptors( searchDispatcherParameters, searchDescriptor.getBaseVO(), sqlBuilder );
	}
}
