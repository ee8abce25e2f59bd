package com.quavirex.poslib.host.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.quavirex.poslib.host.entities.TransactionResult;

import java.util.List;

/**
 * LIKE makes % and _ in the given RRN act as wildcards, and ASCII letters match regardless of
 * case. LIMIT 1 then returns just one of possibly several matches. getImmediately returns null
 * when nothing matches. Save replaces any row with the same RRN, and delete matches by RRN. The
 * date range is inclusive at both ends and yields an empty list when minDate exceeds maxDate.
 * LongDateTime resolves to the longDateTime column because SQLite column names ignore case.
 */
@Dao
public interface TransactionResultDao {

    /**
     * Retrieves a {@link TransactionResult} entity by RRN
     *
     * @param referenceNumber the RRN of the TransactionResult to be retrieved
     */
    @Query("SELECT * FROM TransactionResult WHERE RRN LIKE :referenceNumber LIMIT 1")
    LiveData<TransactionResult> get(String referenceNumber);

    /**
     * Retrieves a {@link TransactionResult} entity by RRN immediately without a LiveData wrapper
     *
     * @param referenceNumber the RRN of the TransactionResult to be retrieved
     */
    @Query("SELECT * FROM TransactionResult WHERE RRN LIKE :referenceNumber LIMIT 1")
    TransactionResult getImmediately(String referenceNumber);


    /**
     * Save the provided {@link TransactionResult}
     *
     * @param transactionResult the transactionResult to be saved
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void save(TransactionResult transactionResult);

    /**
     * Delete the provided {@link TransactionResult}
     *
     * @param transactionResult the transactionResult to be deleted
     */
    @Delete
    void delete(TransactionResult transactionResult);


    /**
     * Retrieves all {@link TransactionResult}
     */
    @Query("SELECT * FROM TransactionResult ORDER BY LongDateTime DESC ")
    LiveData<List<TransactionResult>> findAll();

    /**
     * Retrieves all {@link TransactionResult} the LongDateTime of which is within the provided range
     */
    @Query("SELECT * FROM TransactionResult WHERE LongDateTime >= :minDate AND LongDateTime <= :maxDate ORDER BY LongDateTime DESC ")
    LiveData<List<TransactionResult>> findInDateRange(long minDate, long maxDate);

}
