/*
 * Presents a server transaction record as an API UserTransaction by turning its raw fields into
 * richer values. The timestamp becomes a Joda LocalDateTime or a formatted string, the grouping
 * and type ids become enums, and the currency id is resolved against the balances of the owning
 * wallet. The icon falls back to the wallet's default when the transaction has none.
 */
package com.misarel.user.core.services;

import com.misarel.sdk.androidlib.multimedia.MultiMediaFile;
import com.misarel.sdk.androidlib.multimedia.ServerVirtualCurrency;
import com.misarel.sdk.androidlib.multimedia.VirtualCurrency;
import com.misarel.user.api.wallet.GroupingMode;
import com.misarel.user.api.wallet.TransactionType;
import com.misarel.user.api.wallet.UserTransaction;
import com.misarel.user.core.engine.ServerTransaction;
import com.misarel.user.core.engine.ServerUserBalance;

import org.joda.time.LocalDateTime;

public class UserTransactionImpl extends ServerTransaction implements UserTransaction {
    @Override
    public String dateToString(String format) {
        // The default pattern follows the grouping: ungrouped or uncommitted entries show date,
        // hour and minute, day grouping shows only the date, and month grouping shows only year
        // and month. A caller-supplied format skips this choice entirely.
        if (format == null) {
            switch (getGroupingMode()) {

                case UNSPECIFIED:
                case NOT_COMMITTED:
                case NO_GROUPING:
                    format = "yyyy-MM-dd HH:mm";
                    break;
                case GROUPING_BY_DAY:
                    format = "yyyy-MM-dd";
                    break;
                case GROUPING_BY_MONTH:
                    format = "yyyy-MM";
                    break;
            }
        }
        // The timestamp is read as epoch milliseconds in the default time zone, and a null
        // timestamp gives null whatever the format.
        return timestamp == null ? null : new LocalDateTime(timestamp.longValue()).toString(format);

    }

    @Override
    public GroupingMode getGroupingMode() {
        return GroupingMode.fromId(grouping);
    }

    @Override
    public MultiMediaFile getIcon() {
        // A transaction without its own icon uses the default icon of the wallet it belongs to.
        return icon == null ? serverWallet.getDefaultIcon() : icon;
    }

    @Override
    public LocalDateTime getLocalDateTime() {
        return timestamp == null ? null : new LocalDateTime(timestamp.longValue());
    }

    @Override
    public Long getTimestamp() {
        return timestamp;
    }

    @Override
    public Long getTransactionId() {
        return id;
    }

    @Override
    public TransactionType getTransactionType() {
        return TransactionType.fromId(typeId);
    }

    @Override
    public VirtualCurrency getVirtualCurrency() {
        // Does a linear scan of the wallet's balances for one matching this currency id. If none
        // matches, an empty ServerVirtualCurrency is returned instead of null, so valueToString
        // below can still call into it.
        for (ServerUserBalance balance : serverWallet.getServerUserBalances()) {
            if (balance.isOfCurrency(currencyId)) return balance.getVirtualCurrency();
        }
        return new ServerVirtualCurrency();
    }

    @Override
    public String valueToString(VirtualCurrency.DisplayMode mode) {
        return getVirtualCurrency().valueToString(points, mode);
    }
}
