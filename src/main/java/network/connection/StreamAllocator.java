package network.connection;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import network.internal.OkHttpInternal;
import network.internal.Util;
import network.io.Timeout;

/**
 * Tracks one call's claim on a pooled connection and its current exchange. The fields marked as
 * guarded are read and written only while holding the connectionPool monitor.
 */
public final class StreamAllocator {
  public final OkHttpClient client;
  public final RealConnectionPool connectionPool; // 连接池
  public final Call call;
  public final EventListener eventListener;
  @Nullable public Object callStackTrace;
  public Request request;

  // 超时后取消当前请求
  public final Timeout timeout = new Timeout() {
    // When the call timeout elapses, the whole call is cancelled. This interrupts the active
    // exchange or closes the socket.
    @Override
    public final void timedOut() {
      cancel();
    }
  };

  public RouteSelector routeSelector;

  // State guarded by connectionPool.
  public RealConnection connection; // 传输数据socket的封装
  public boolean released; // StreamAllocator是否被释放
  public boolean canceled; // 当前处理流程是否已经被取消
  public boolean timeoutExit;
  @Nullable public Exchange exchange;
  public boolean exchangeRequestDone;
  public boolean exchangeResponseDone;

  public StreamAllocator(OkHttpClient client, Call call) {
    this.client = client;
    this.connectionPool = OkHttpInternal.instance.realConnectionPool(client.connectionPool());
    this.call = call;
    this.eventListener = client.eventListenerFactory().create(call);
    // The call timeout comes from the client in milliseconds. timeout.exit() later reports whether
    // it fired.
    this.timeout.timeout(client.callTimeoutMillis(), TimeUnit.MILLISECONDS);
  }

  /**
   * 用于关联RealConnection和StreamAllocator，注意这里会向connection.allocations添加引用
   * @param connection
   */
  public void acquire(RealConnection connection) {
    // An allocator holds at most one connection, so acquiring another before deallocate throws.
    if (this.connection != null) throw new IllegalStateException();

    this.connection = connection;
    // The connection refers back to this allocator only weakly, together with callStackTrace.
    connection.allocations.add(new StreamAllocationReference(this, callStackTrace));
  }

  /**
   * 取消请求，中断当前的处理流
   */
  public void cancel() {
    // Targets are snapshotted under the lock, and the cancel or socket close runs after the lock
    // is released.
    Exchange exchangeToCancel;
    RealConnection connectionToCancel;
    synchronized (connectionPool) {
      canceled = true;
      exchangeToCancel = exchange;
      // A connection already found by the route selector takes precedence over the held one, so a
      // connect still in progress is also interrupted.
      if (routeSelector != null && routeSelector.foundConnection != null) {
        connectionToCancel = routeSelector.foundConnection;
      } else {
        connectionToCancel = connection;
      }
    }
    if (exchangeToCancel != null) {
      exchangeToCancel.codec.cancel();
    } else if (connectionToCancel != null) {
      Util.closeQuietly(connectionToCancel.rawSocket);
    }
  }

  public void clearExchange() {
    synchronized (connectionPool) {
      if (released) throw new IllegalStateException();
      exchange = null;
    }
  }

  @Nullable public IOException messageDone(
      Exchange exchange, boolean requestDone, boolean responseDone, @Nullable IOException e) {
    boolean exchangeDone = false;
    synchronized (connectionPool) {
      // Signals from an exchange other than the current one leave state untouched and only pass
      // the exception through.
      if (exchange != this.exchange) {
        //不是当前的Exchange
        return e;
      }

      // Update the state of the exchange.
      boolean allDone;
      // allDone is true only when this call flips a flag from false to true. Repeated done signals
      // therefore never complete the exchange twice.
      if (requestDone) {
        allDone = !this.exchangeRequestDone;
        this.exchangeRequestDone = true;
      } else {
        allDone = false;
      }

      if (responseDone) {
        if (!this.exchangeResponseDone) allDone = true;
        this.exchangeResponseDone = true;
      }

      if (this.exchangeRequestDone && this.exchangeResponseDone && allDone) {
        exchangeDone = true;
        // This is counted once per exchange, when both the request and the response have finished.
        this.exchange.connection().successCount++;
        this.exchange = null;
      }
    }
    // The connection is released here only if noMoreExchanges has already marked the allocator
    // released.
    return exchangeDone ? maybeReleaseConnection(e, false) : e;
  }

  public boolean isCanceled() {
    synchronized (connectionPool) {
      return canceled;
    }
  }

  @Nullable public IOException maybeReleaseConnection(
      @Nullable IOException e, boolean force) {
    RealConnection released;
    Socket socket;
    boolean noNewExchangesEvent;
    synchronized (connectionPool) {
      // A forced release is only allowed while no exchange is in flight.
      if (force && exchange != null) {
        throw new IllegalStateException("cannot release connection while it is in use");
      }
      released = this.connection;
      // Deallocate runs only with no active exchange and either force or released set. It returns
      // the socket to close, or null.
      socket = released != null && exchange == null && (force || this.released)
          ? deallocate()
          : null;

      // While the connection is still held, no connectionReleased event is sent.
      if (this.connection != null) {
        released = null;
      }
      noNewExchangesEvent = this.released && exchange == null;
    }
    // The socket is closed outside the lock.
    Util.closeQuietly(socket);

    if (released != null) {
      eventListener.connectionReleased(call, released);
    }

    if (noNewExchangesEvent) {
      boolean callFailed = (e != null);
      // Setting timeoutExit skips the timeout check. Otherwise an elapsed call timeout replaces e
      // with an InterruptedIOException("timeout") that chains the original e as its cause.
      if (!timeoutExit && timeout.exit()) {
        InterruptedIOException timeoutException = new InterruptedIOException("timeout");
        if (e != null) {
          timeoutException.initCause(e);
        }
        e = timeoutException;
      }
      // callFailed reflects e as it was passed in, before any timeout wrapping.
      if (callFailed) {
        eventListener.callFailed(call, e);
      } else {
        eventListener.callEnd(call);
      }
    }

    return e;
  }

  /**
   * 不再有新的Exchange，在没有进行中的Exchange时释放连接
   */
  @Nullable public IOException noMoreExchanges(@Nullable IOException e) {
    // Marks that no further exchanges will start, then releases the connection if none is in
    // flight.
    synchronized (connectionPool) {
      released = true;
    }
    return maybeReleaseConnection(e, false);
  }

  /**
   * Remove this allocation from the connection's list of allocations.
   */
  @Nullable public Socket deallocate() {
    // The caller must hold connectionPool, and connection must be non-null. It throws if this
    // allocator is missing from the connection's list.
    int size = connection.allocations.size();
    int index = -1;
    for (int i = 0; i < size; i++) {
      Reference<StreamAllocator> reference = connection.allocations.get(i);
      if (reference.get() == this) {
        index = i;
        break;
      }
    }

    if (index == -1) {
      throw new IllegalStateException();
    }

    RealConnection released = this.connection;
    released.allocations.remove(index);
    this.connection = null;

    // Once the last allocation is gone, the connection is idle from now. If it still accepts
    // exchanges and the pool keeps idle connections, pool waiters are woken. Otherwise it leaves
    // the pool and its socket is returned for closing.
    if (released.allocations.isEmpty()) {
      released.idleAtNanos = System.nanoTime();
      boolean closeSocket = false;
      if (!released.noNewExchanges && connectionPool.maxIdleConnections != 0) {
        connectionPool.notifyAll();
      } else {
        connectionPool.connections.remove(released);
        closeSocket = true;
      }
      if (closeSocket) {// 连接已空闲且不再保留，返回需要关闭的socket
        return released.socket;
      }
    }
    return null;
  }

  /**
   * Lets a connection refer back to its allocator without keeping it alive.
   */
  public static final class StreamAllocationReference extends WeakReference<StreamAllocator> {
    public final Object callStackTrace;

    public StreamAllocationReference(StreamAllocator referent, Object callStackTrace) {
      super(referent);
      this.callStackTrace = callStackTrace;
    }
  }
}
